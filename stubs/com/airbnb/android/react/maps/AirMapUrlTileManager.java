/*
 * Stand-in for react-native-maps' AIRMapUrlTile view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapUrlTileManager extends PlainMapViewManager {

    public AirMapUrlTileManager(ReactApplicationContext context) {
        super("AIRMapUrlTile");
    }
}
