/*
 * Prints one line for each visible outcome. After the bridge calls, it lists every active
 * notification with its id, channel, title, text, big text and tap extras. It then drains the list
 * of activities MainActivity started, and finally copies the GoogleMap log. Nothing is asserted,
 * so a change in behaviour shows only in the printed text.
 */
package com.alretro.alretro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.facebook.react.bridge.JavaOnlyMap;
import com.alretro.alretro.react.AlretroReactNativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command. Android (Robolectric) starts MainApplication from the manifest and opens
 * MainActivity with a parking notification's intent; this then plays the JavaScript side's part,
 * calling a few of the bridge's methods and adding a pin to a map, and prints what a user would see.
 * Its name matches no test pattern, so the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // These extras become the React root's launch options, as AppStartTest checks.
        Intent opened = new Intent(app, MainActivity.class).putExtras(MainActivity.generateBundle("ActiveSession", null));
        ReactHost host = new ReactHost(opened);
        System.out.println("Started " + app.getClass().getSuperclass().getSimpleName() + ", opened MainActivity with " + describe(opened.getExtras()));

        AlretroReactNativeBridge bridge = host.bridge();
        System.out.println("JS calls " + bridge.getName() + ".createNotification, createParkingNotification, requestLocation, openMaps, openAddCardView");
        bridge.createNotification(JavaOnlyMap.of("code", "MessageReceived", "title", "New message", "body", "Your host replied"));
        // Idling runs what createNotification posted to the main looper, so the message
        // notification is active when the list is read at the end.
        shadowOf(Looper.getMainLooper()).idle();
        bridge.createParkingNotification("Main Street", "2026-12-17T14:05:00", false, "{\"id\":7}");
        // The callback only prints. It fires when the permission result is delivered below and
        // prints [0] for PERMISSION_GRANTED.
        bridge.requestLocation(args -> System.out.println("requestLocation callback " + Arrays.toString(args)));
        ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();
        System.out.println("The user allows " + Arrays.toString(asked.requestedPermissions));
        // Plays Android's part: MainActivity passes the granted result to the stored callback
        // once, then clears it.
        host.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        bridge.openMaps(51.5f, -0.25f);
        // No AddCardActivity is built here, so this call shows up only as a started activity in
        // the list below.
        bridge.openAddCardView("pk_test_key", "seti_1_secret_2", args -> System.out.println("openAddCardView callback " + Arrays.toString(args)));

        host.addMarkerToNewMap(JavaOnlyMap.of(
                "coordinate", JavaOnlyMap.of("latitude", 51.5, "longitude", -0.25),
                "markerType", JavaOnlyMap.of("type", "pin", "topText", "£2/h", "bottomText", "3 free",
                        "topColour", "#FFFFFF", "bottomColour", "#000000", "topBackgroundColour", "#0187B9",
                        "bottomBackgroundColour", "#DBE3E7", "isOrgOrFav", true)));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // The last saved intent is the one that opens MainActivity, the same one
            // NotificationTest's opens helper reads.
            Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
            System.out.println("Notification " + posted.getId() + " on channel " + notification.getChannelId()
                    + ": \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" / \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + "\" / \"" + notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                    + "\"; a tap opens MainActivity with " + describe(tap[tap.length - 1].getExtras()));
        }
        // getNextStartedActivity removes each intent it returns, so the loop stops once the list
        // is empty. An activity started for a result is listed here too, so the add-card screen
        // appears.
        for (Intent started = shadowOf(host.activity).getNextStartedActivity(); started != null; started = shadowOf(host.activity).getNextStartedActivity()) {
            // The maps intent names no component, so its action and data URI are printed instead.
            System.out.println("Activity started: " + (started.getComponent() != null ? started.getComponent().getClassName() : started.getAction())
                    + " " + (started.getData() != null ? started.getDataString() + " " : "") + describe(started.getExtras()));
        }
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("GoogleMap")) {
            System.out.println("Map: " + line.msg);
        }
    }

    /**
     * Formats extras as {key=value, ...}, expanding array values with Arrays.toString; a null
     * bundle gives {}, and a bundle holding only a route gives {route=ActiveSession}.
     */
    private static String describe(Bundle extras) {
        StringBuilder text = new StringBuilder("{");
        if (extras != null) {
            for (String key : extras.keySet()) {
                // The separator is added only when the builder holds more than the opening brace,
                // that is, after the first entry.
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(extras.get(key) instanceof Object[] ? Arrays.toString((Object[]) extras.get(key)) : extras.get(key));
            }
        }
        return text.append('}').toString();
    }
}
