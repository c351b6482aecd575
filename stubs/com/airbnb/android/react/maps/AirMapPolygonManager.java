/*
 * Stand-in for react-native-maps' AIRMapPolygon view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapPolygonManager extends PlainMapViewManager {

    public AirMapPolygonManager(ReactApplicationContext context) {
        super("AIRMapPolygon");
    }
}
