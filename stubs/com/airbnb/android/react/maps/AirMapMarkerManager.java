/*
 * Stand-in for react-native-maps (com.airbnb.android.react.maps), which is built on Google Maps and
 * so cannot run without Google Play services: the marker's view manager, with the
 * "coordinate" prop that the JS side sets.
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AirMapMarkerManager extends ViewGroupManager<AirMapMarker> {

    @Override
    public String getName() {
        return "AIRMapMarker";
    }

    @Override
    public AirMapMarker createViewInstance(ThemedReactContext context) {
        return new AirMapMarker(context, this);
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(AirMapMarker view, ReadableMap coordinate) {
        view.setCoordinate(coordinate);
    }
}
