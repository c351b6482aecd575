/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which draws only with Google Play
 * services on a device. Nothing draws here: the map writes one log line (tag "GoogleMap") for each
 * marker added and each icon set, so a run can read what the map would show.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }
}
