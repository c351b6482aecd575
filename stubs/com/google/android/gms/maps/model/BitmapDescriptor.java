/*
 * Stand-in for Google Maps' BitmapDescriptor (see GoogleMap): a marker's icon, a bitmap or the default
 * pin in a hue.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final String description;

    BitmapDescriptor(Bitmap bitmap) {
        description = "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    BitmapDescriptor(float hue) {
        description = "default pin, hue " + hue;
    }

    @Override
    public String toString() {
        return description;
    }
}
