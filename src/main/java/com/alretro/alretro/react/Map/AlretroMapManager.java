/*
 * Makes each map view an AlretroMapView and hands each child view that React adds to that view's
 * addFeature. The parent keeps its application context in a private field, so a static Field
 * handle, opened once when the class loads, reads it for each new map view.
 */
package com.alretro.alretro.react.Map;

import android.view.View;

import com.airbnb.android.react.maps.AirMapManager;
import com.airbnb.android.react.maps.AirMapView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.reflect.Field;

/**
 * Map manager that creates AlretroMapView instances and sends child views to their addFeature.
 */
public class AlretroMapManager extends AirMapManager {

    private static Field appContext;

    static {
        try {
            // If the parent has no field of this name, class loading fails with a RuntimeException
            // and no manager can be created.
            appContext = AirMapManager.class.getDeclaredField("appContext");
            appContext.setAccessible(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public AlretroMapManager(ReactApplicationContext context) {
        super(context);
    }

    @Override
    protected AirMapView createViewInstance(ThemedReactContext context) {
        return new AlretroMapView(context, getAppContext(), this, googleMapOptions);
    }

    @Override
    public void addView(AirMapView parent, View child, int index) {
        AlretroMapView view = (AlretroMapView) parent;
        // The cast holds because createViewInstance here only ever creates AlretroMapView.
        view.addFeature(child, index);
    }

    private ReactApplicationContext getAppContext() {
        try {
            // Reads this instance's value of the parent's private field; the cast expects a
            // ReactApplicationContext.
            return (ReactApplicationContext) appContext.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
