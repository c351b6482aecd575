/*
 * Stand-in for Google Maps' MarkerOptions (see GoogleMap): the builder a marker is added with.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    float zIndex;
    float rotation;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * This, flat, draggable and alpha drop their argument, unlike Google Maps, which stores each.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
