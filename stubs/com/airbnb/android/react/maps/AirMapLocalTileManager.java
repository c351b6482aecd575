/*
 * Stand-in for react-native-maps' AIRMapLocalTile view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapLocalTileManager extends PlainMapViewManager {

    public AirMapLocalTileManager(ReactApplicationContext context) {
        super("AIRMapLocalTile");
    }
}
