package com.alretro.alretro;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.alretro.alretro.react.AlretroReactNativeBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the app as React Native does: MainActivity started by Android from an intent, and the
 * modules and view managers taken from MainApplication's own packages on a React context whose
 * current activity is that MainActivity.
 */
public final class ReactHost {

    public final MainActivity activity;
    public final ReactApplicationContext context;

    public ReactHost(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
    }

    public ReactHost() {
        this(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The app's own packages. React Native's MainReactPackage (a TurboReactPackage) is left out: its
     * modules are read by name, and its image views need Fresco, which this build does not include.
     */
    private List<ReactPackage> packages() {
        List<ReactPackage> packages = new ArrayList<>();
        for (ReactPackage reactPackage : ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (!(reactPackage instanceof TurboReactPackage)) {
                packages.add(reactPackage);
            }
        }
        return packages;
    }

    public AlretroReactNativeBridge bridge() {
        for (ReactPackage reactPackage : packages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module.getName().equals("AlretroNativeHandler")) {
                    return (AlretroReactNativeBridge) module;
                }
            }
        }
        throw new AssertionError("AlretroNativeHandler is not registered");
    }

    /**
     * Adds one marker with these props to a new map, as the JS side does, and sends it REDRAW (4).
     */
    public void addMarkerToNewMap(ReadableMap markerProps) {
        ThemedReactContext themed = new ThemedReactContext(context, activity);
        ViewGroupManager mapManager = (ViewGroupManager) viewManager("AIRMap");
        ViewManager markerManager = viewManager("AIRMapMarker");
        ViewGroup map = (ViewGroup) mapManager.createView(1, themed, null, null, null);
        View marker = markerManager.createView(2, themed, new ReactStylesDiffMap(markerProps), null, null);
        mapManager.addView(map, marker, 0);
        markerManager.receiveCommand(marker, 4, null);
    }

    private ViewManager viewManager(String name) {
        for (ReactPackage reactPackage : packages()) {
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                if (manager.getName().equals(name)) {
                    return manager;
                }
            }
        }
        throw new AssertionError(name + " is not registered");
    }
}
