/*
 * Stand-in for react-native-maps' AIRMapCircle view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapCircleManager extends PlainMapViewManager {

    public AirMapCircleManager(ReactApplicationContext context) {
        super("AIRMapCircle");
    }
}
