/*
 * Stand-in for react-native-maps (com.airbnb.android.react.maps), which is built on Google Maps and
 * so cannot run without Google Play services: the map view. Its map is ready at
 * once; children that are map features are added to it, and their views go into the attacher group.
 */
package com.airbnb.android.react.maps;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirMapView extends FrameLayout {

    protected final GoogleMap map = new GoogleMap();
    private final List<AirMapFeature> features = new ArrayList<>();
    private final ViewAttacherGroup attacherGroup;
    private final Map<Marker, AirMapMarker> markerMap = new HashMap<>();

    public AirMapView(ThemedReactContext reactContext, ReactApplicationContext appContext, AirMapManager manager, GoogleMapOptions googleMapOptions) {
        super(reactContext);
        attacherGroup = new ViewAttacherGroup(reactContext);
        addView(attacherGroup);
    }

    public void addFeature(View child, int index) {
        if (child instanceof AirMapFeature) {
            AirMapFeature feature = (AirMapFeature) child;
            feature.addToMap(map);
            features.add(index, feature);
            attacherGroup.addView(child);
            if (child instanceof AirMapMarker) {
                markerMap.put((Marker) feature.getFeature(), (AirMapMarker) child);
            }
        } else {
            addView(child);
        }
    }
}
