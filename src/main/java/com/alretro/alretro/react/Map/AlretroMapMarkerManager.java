/*
 * Creates AlretroMapMarker views, passes the "markerType" prop to their setMarkerType, and handles
 * command 4 by applying the icon again, while every other command goes to the parent.
 */
package com.alretro.alretro.react.Map;

import com.airbnb.android.react.maps.AirMapMarker;
import com.airbnb.android.react.maps.AirMapMarkerManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AlretroMapMarkerManager extends AirMapMarkerManager {

    private static final int REDRAW = 4;

    /**
     * The "markerType" prop is a map whose "type" key picks the kind of marker; without the map or
     * its "type" the prop is ignored.
     */
    @ReactProp(name = "markerType")
    public void setMarkerImage(AirMapMarker view, ReadableMap map) {
        // Markers of any other class ignore this prop.
        if (view instanceof AlretroMapMarker) {
            if(map != null && map.hasKey("type")) {
                ((AlretroMapMarker) view).setMarkerType(map.getString("type"), map);
            }
        }
    }

    @Override
    public AirMapMarker createViewInstance(ThemedReactContext context) {
        return new AlretroMapMarker(context, this);
    }

    @Override
    public void receiveCommand(AirMapMarker view, int commandId, ReadableArray args) {
        // Command 4 sent to a marker of another class also goes to the parent's receiveCommand.
        if (REDRAW == commandId && view instanceof AlretroMapMarker) {
            ((AlretroMapMarker) view).updateMarkerIcon();
        }
        else{
            super.receiveCommand(view, commandId, args);
        }
    }
}
