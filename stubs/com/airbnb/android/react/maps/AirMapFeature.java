/*
 * Stand-in for react-native-maps (com.airbnb.android.react.maps), which is built on Google Maps and
 * so cannot run without Google Play services: a view that is a feature on the map.
 */
package com.airbnb.android.react.maps;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;
import com.google.android.gms.maps.GoogleMap;

public abstract class AirMapFeature extends ReactViewGroup {

    public AirMapFeature(Context context) {
        super(context);
    }

    public abstract void addToMap(GoogleMap map);

    public abstract Object getFeature();
}
