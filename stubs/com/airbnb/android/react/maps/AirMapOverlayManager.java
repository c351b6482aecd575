/*
 * Stand-in for react-native-maps' AIRMapOverlay view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapOverlayManager extends PlainMapViewManager {

    public AirMapOverlayManager(ReactApplicationContext context) {
        super("AIRMapOverlay");
    }
}
