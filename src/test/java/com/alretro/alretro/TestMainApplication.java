package com.alretro.alretro;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric starts this in place of MainApplication ("Test" + its name). React Native's SoLoader
 * finds no native libraries on the JVM, so its test mode is set before MainApplication starts.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
