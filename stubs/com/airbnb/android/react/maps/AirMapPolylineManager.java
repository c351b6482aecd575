/*
 * Stand-in for react-native-maps' AIRMapPolyline view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapPolylineManager extends PlainMapViewManager {

    public AirMapPolylineManager(ReactApplicationContext context) {
        super("AIRMapPolyline");
    }
}
