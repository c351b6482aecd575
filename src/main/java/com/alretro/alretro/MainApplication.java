/*
 * Starts the app process. onCreate stores the application context in a static field and
 * initialises SoLoader, and the React Native host built here returns the stock package, the maps
 * package and the bridge package, from which React Native takes its modules and view managers. The
 * static fields let native code reach the context and the current user string without holding this
 * object.
 */
package com.alretro.alretro;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.alretro.alretro.react.AlretroReactNativePackage;
import com.alretro.alretro.react.Map.AlretroMapsPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: hands React Native the app's packages and keeps the context and the current
 * user for the native code.
 */
public class MainApplication extends Application implements ReactApplication {

    private static Context context;
    private static String currentUserString;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Returns false, so React Native's developer support is off in every build.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(
                    new MainReactPackage(),
                    new AlretroMapsPackage(),
                    new AlretroReactNativePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything can call getContext; until onCreate has run, getContext returns
        // null.
        context = getApplicationContext();
        SoLoader.init(this, false);
    }

    public static Context getContext() {
        return context;
    }

    public static void setCurrentUserString(String userString) {
        currentUserString = userString;
    }
}
