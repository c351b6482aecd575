/*
 * Adds AlretroMapMarker children to the map itself and leaves every other child to the parent's
 * addFeature. Static reflective handles, opened when the class loads, reach three private
 * AirMapView fields: the features list, the attacher group that holds marker views, and the map
 * from each Marker to its view. For each custom marker, addFeature updates all three in turn.
 */
package com.alretro.alretro.react.Map;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.android.react.maps.AirMapFeature;
import com.airbnb.android.react.maps.AirMapManager;
import com.airbnb.android.react.maps.AirMapMarker;
import com.airbnb.android.react.maps.AirMapView;
import com.airbnb.android.react.maps.ViewAttacherGroup;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Map view that attaches AlretroMapMarker children itself, updating AirMapView's private features
 * list, attacher group and marker map through reflection.
 */
public class AlretroMapView extends AirMapView {

    private static Field features;
    private static Field attacherGroup;
    private static Field markerMap;

    static {
        try {
            features = AirMapView.class.getDeclaredField("features");
            features.setAccessible(true);

            attacherGroup = AirMapView.class.getDeclaredField("attacherGroup");
            attacherGroup.setAccessible(true);

            markerMap = AirMapView.class.getDeclaredField("markerMap");
            markerMap.setAccessible(true);
        }
        catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    public AlretroMapView(ThemedReactContext reactContext, ReactApplicationContext appContext, AirMapManager manager, GoogleMapOptions googleMapOptions) {
        super(reactContext, appContext, manager, googleMapOptions);
    }

    @Override
    public void addFeature(View child, int index) {
        if (child instanceof AlretroMapMarker) {
            AlretroMapMarker annotation = (AlretroMapMarker) child;
            // Runs first so that the marker's private marker field is set before getFeature is
            // read further down.
            annotation.addToMap(map);
            // The list is the parent's own object, not a copy; index must be between 0 and its
            // size, or List.add throws IndexOutOfBoundsException.
            getFeatures().add(index, annotation);

            // move the marker view into the attacher group, keeping its visibility
            int currentVisibility = annotation.getVisibility();
            // Made invisible during the move and set back to the saved value once it is in the
            // attacher group.
            annotation.setVisibility(View.INVISIBLE);

            ViewGroup currentParent = (ViewGroup) annotation.getParent();
            // A view can have only one parent, so addView below would throw IllegalStateException
            // if the old parent still held it.
            if (currentParent != null)
            {
                currentParent.removeView(annotation);
            }

            getAttacherGroup().addView(annotation);
            annotation.setVisibility(currentVisibility);

            // The Marker that getFeature returns becomes the key that leads back to this view.
            Marker marker = (Marker) annotation.getFeature();
            getMarkerMap().put(marker, annotation);
        } else {
            super.addFeature(child, index);
        }
    }

    private List<AirMapFeature> getFeatures(){
        try {
            return (List) features.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private ViewAttacherGroup getAttacherGroup() {
        try {
            return (ViewAttacherGroup) attacherGroup.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private Map<Marker, AirMapMarker> getMarkerMap() {
        try {
            return (Map) markerMap.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
