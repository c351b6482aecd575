/*
 * Stand-in for Google Maps' GoogleMapOptions (see GoogleMap): the map manager hands it on, unread.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
