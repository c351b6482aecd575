package com.alretro.alretro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Callback;

/**
 * The React Native screen. The extras of the intent that opened it, such as a notification's
 * route bundle, reach the JS app as its launch options.
 */
public class MainActivity extends ReactActivity {

    private static final int LOCATION_REQUEST = 1;

    private Callback locationCallback;

    /**
     * The JS app's screens that a notification can open, by name.
     */
    public enum Routes {
        ActiveSession,
        SessionSummary,
        MessageView,
        EmployeeSubscriptionView,
        WarningOpenSessionView,
        AutoEndSessionView,
        SubscriptionListView,
        AccountView,
        ParkDetailView
    }

    @Override
    protected String getMainComponentName() {
        return "Alretro";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return getIntent().getExtras();
            }
        };
    }

    /**
     * Puts the route into the given bundle, or into a new one when it is null.
     */
    public static Bundle generateBundle(String route, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("route", route);
        return bundle;
    }

    /**
     * Asks for fine location; the callback gets Android's answer, 0 when granted.
     */
    public void requestLocationPermission(Callback cb) {
        locationCallback = cb;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST && locationCallback != null) {
            locationCallback.invoke(grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
            locationCallback = null;
        }
    }
}
