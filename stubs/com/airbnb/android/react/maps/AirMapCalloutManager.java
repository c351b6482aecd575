/*
 * Stand-in for react-native-maps' AIRMapCallout view manager (see PlainMapViewManager).
 */
package com.airbnb.android.react.maps;

public class AirMapCalloutManager extends PlainMapViewManager {

    public AirMapCalloutManager() {
        super("AIRMapCallout");
    }
}
