/*
 * Stand-in for react-native-maps (com.airbnb.android.react.maps), which is built on Google Maps and
 * so cannot run without Google Play services: its React Native package. The app's
 * subclass lists the view managers.
 */
package com.airbnb.android.react.maps;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public abstract class MapsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
