/*
 * Stand-in for react-native-maps (com.airbnb.android.react.maps), which is built on Google Maps and
 * so cannot run without Google Play services: the base of the feature managers
 * that the app lists but does not use: each is a plain view manager under the library's name.
 */
package com.airbnb.android.react.maps;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

abstract class PlainMapViewManager extends SimpleViewManager<View> {

    private final String name;

    PlainMapViewManager(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected View createViewInstance(ThemedReactContext context) {
        return new View(context);
    }
}
