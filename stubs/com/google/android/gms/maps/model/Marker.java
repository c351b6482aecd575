/*
 * Stand-in for Google Maps' Marker (see GoogleMap): it logs what the map would draw, when it is added
 * and when its icon changes.
 */
package com.google.android.gms.maps.model;

import android.util.Log;

public final class Marker {

    private final LatLng position;
    private final float zIndex;
    private final float rotation;

    public Marker(MarkerOptions options) {
        position = options.position;
        zIndex = options.zIndex;
        rotation = options.rotation;
        Log.i("GoogleMap", "marker added at " + this + ", icon " + options.icon);
    }

    public void setIcon(BitmapDescriptor icon) {
        Log.i("GoogleMap", "marker icon set at " + this + ", icon " + icon);
    }

    @Override
    public String toString() {
        return position + ", z-index " + zIndex + ", rotation " + rotation;
    }
}
