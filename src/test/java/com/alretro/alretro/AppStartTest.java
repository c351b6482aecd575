/*
 * Robolectric tests of MainActivity's part at start-up and of the bridge calls that go through it:
 * launch options taken from the intent, the location permission round trip, and logout. Each test
 * builds its own ReactHost, so MainActivity starts with no pending location callback.
 */
package com.alretro.alretro;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void notificationExtrasReachTheJsAppAsLaunchOptions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(MainActivity.generateBundle(MainActivity.Routes.SessionSummary.name(), null));
        MainActivity activity = new ReactHost(intent).activity;

        // ReactActivity places a ReactRootView as the first child of the content view; its app
        // properties are the launch options, which getLaunchOptions takes from the intent's
        // extras.
        ReactRootView rootView = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("SessionSummary", rootView.getAppProperties().getString("route"));
    }

    @Test
    public void requestLocationAnswersZeroWhenGranted() {
        // With the permission already granted, requestLocation answers with 0, PERMISSION_GRANTED,
        // before any permission result is delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Object> answers = new ArrayList<>();

        new ReactHost().bridge().requestLocation(args -> answers.add(args[0]));

        assertEquals(List.of(0), answers);
    }

    @Test
    public void requestLocationAsksAndAnswersWithAndroidsResult() {
        ReactHost host = new ReactHost();
        List<Object> answers = new ArrayList<>();

        host.bridge().requestLocation(args -> answers.add(args[0]));

        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(request.requestedPermissions));
        // Nothing is answered until Android delivers the result to onRequestPermissionsResult,
        // which passes grantResults[0] to the stored callback.
        assertTrue(answers.isEmpty());
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(PackageManager.PERMISSION_DENIED), answers);
    }

    @Test
    public void logoutRemovesTheToken() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the token is stored before logout runs.
        prefs.edit().putString("userToken", "token").commit();

        new ReactHost().bridge().logout();

        assertFalse(prefs.contains("userToken"));
    }
}
