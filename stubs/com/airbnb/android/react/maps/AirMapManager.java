/*
 * Stand-in for react-native-maps (com.airbnb.android.react.maps), which is built on Google Maps and
 * so cannot run without Google Play services: the map's view manager.
 */
package com.airbnb.android.react.maps;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.android.gms.maps.GoogleMapOptions;

public class AirMapManager extends ViewGroupManager<AirMapView> {

    private final ReactApplicationContext appContext;
    protected GoogleMapOptions googleMapOptions = new GoogleMapOptions();

    public AirMapManager(ReactApplicationContext context) {
        appContext = context;
    }

    @Override
    public String getName() {
        return "AIRMap";
    }

    @Override
    protected AirMapView createViewInstance(ThemedReactContext context) {
        return new AirMapView(context, appContext, this, googleMapOptions);
    }

    @Override
    public void addView(AirMapView parent, View child, int index) {
        parent.addFeature(child, index);
    }
}
