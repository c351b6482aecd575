/*
 * Stand-in for react-native-maps' AIRMapLite view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapLiteManager extends PlainMapViewManager {

    public AirMapLiteManager(ReactApplicationContext context) {
        super("AIRMapLite");
    }
}
