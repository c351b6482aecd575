package com.alretro.alretro.react.Map;

import com.airbnb.android.react.maps.AirMapCalloutManager;
import com.airbnb.android.react.maps.AirMapCircleManager;
import com.airbnb.android.react.maps.AirMapLiteManager;
import com.airbnb.android.react.maps.AirMapLocalTileManager;
import com.airbnb.android.react.maps.AirMapOverlayManager;
import com.airbnb.android.react.maps.AirMapPolygonManager;
import com.airbnb.android.react.maps.AirMapPolylineManager;
import com.airbnb.android.react.maps.AirMapUrlTileManager;
import com.airbnb.android.react.maps.MapsPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the library's list of view managers, with the marker and map managers swapped for the
 * Alretro subclasses.
 */
public class AlretroMapsPackage extends MapsPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Only the managers listed here are registered, so the Alretro managers must stay in the
        // list for markers and maps to use the subclasses.
        ViewManager[] viewManagers = {
                new AirMapCalloutManager(),
                new AlretroMapMarkerManager(),
                new AirMapPolylineManager(reactContext),
                new AirMapPolygonManager(reactContext),
                new AirMapCircleManager(reactContext),
                new AlretroMapManager(reactContext),
                new AirMapLiteManager(reactContext),
                new AirMapUrlTileManager(reactContext),
                new AirMapLocalTileManager(reactContext),
                new AirMapOverlayManager(reactContext)
        };
        // The list is fixed-size and backed by the array.
        return Arrays.asList(viewManagers);
  }
}
