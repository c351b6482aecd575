/*
 * Robolectric tests of the notifications the bridge posts: createNotification, which builds one
 * from a JS payload map, and the ongoing parking notification, which createParkingNotification
 * shows until removeParkingNotification. post sends a payload, idles the main looper and returns
 * the first notification the manager holds. opens checks that the tap's last intent targets
 * MainActivity and returns its extras, which are what the JS app receives as launch options. For
 * each code, the tests fix the notification id, channel and route.
 */
package com.alretro.alretro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.JavaOnlyMap;
import com.alretro.alretro.react.AlretroReactNativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final AlretroReactNativeBridge bridge = new ReactHost().bridge();
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification post(Object... payload) {
        bridge.createNotification(JavaOnlyMap.of(payload));
        // Idling lets anything createNotification posted to the main looper run before the manager
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Bundle opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // A PendingIntent can hold several intents; the last one is the activity the user lands
        // on.
        Intent intent = intents[intents.length - 1];
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    @Test
    public void createNotificationPostsOnePerCodeAndClearsStaleOnes() {
        post("code", "ParkingEnded", "title", "Ended", "body", "Your session ended");
        Notification notification = post("code", "ParkingStarted", "title", "Started", "body", "Your session started");

        // After ParkingStarted is posted, ParkingEnded's notification with id 6 is gone.
        // ParkingStarted uses id 5, and its channel is that id as text, "5".
        assertNull(shadowOf(manager).getNotification(6));
        assertEquals(notification, shadowOf(manager).getNotification(5));
        assertEquals("5", notification.getChannelId());
        assertEquals("Started", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your session started", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.alretro_notification_icon, notification.getSmallIcon().getResId());
        Bundle extras = opens(notification);
        // The route comes from the code's entry, and the payload's code and a fromNotification
        // flag are added beside it.
        assertEquals("ActiveSession", extras.getString("route"));
        assertTrue(extras.getBoolean("fromNotification"));
        assertEquals("ParkingStarted", extras.getString("code"));
    }

    @Test
    public void payloadRules() {
        // A missing code is DefaultNotification, which has no route; no title gives "Alretro".
        Notification plain = post("body", "Hello");
        // A missing code posts under id 1.
        assertEquals(plain, shadowOf(manager).getNotification(1));
        assertEquals("Alretro", plain.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(opens(plain).containsKey("route"));

        manager.cancelAll();
        post("code", "NoSuchCode", "body", "Hello");
        // An unknown code is handled like a missing one: a single notification with id 1 on
        // channel "1".
        assertEquals(1, shadowOf(manager).size());
        assertEquals("1", shadowOf(manager).getNotification(1).getChannelId());

        // A payload key overwrites the route entry of the same name.
        Notification message = post("code", "MessageReceived", "route", "Inbox");
        // MessageReceived would otherwise route to MessageView, as the next test shows.
        assertEquals("Inbox", opens(message).getString("route"));

        // A null field is left out, so the title falls back.
        manager.cancelAll();
        assertEquals("Alretro", post("code", "MessageReceived", "title", null).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void anOlderNotificationKeepsItsOwnBundle() {
        post("code", "MessageReceived");
        post("code", "CurrentParkIsGoingUnavailable");

        // MessageReceived uses id 11 and CurrentParkIsGoingUnavailable uses id 9. Posting the
        // second leaves the first's extras unchanged, so each PendingIntent keeps its own bundle
        // rather than taking on the latest one.
        assertEquals("MessageView", opens(shadowOf(manager).getNotification(11)).getString("route"));
        assertEquals("CurrentParkIsGoingUnavailable", opens(shadowOf(manager).getNotification(9)).getString("code"));
    }

    @Test
    public void parkingNotificationShowsTheSessionUntilRemoved() {
        // The last argument is a raw session string, which ends up in the tap's extras as
        // currentSessionRaw.
        bridge.createParkingNotification("Main Street", "2020-03-03T14:05:00", false, "{\"id\":7}");

        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals("Active Session", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Main Street", notification.extras.getString(Notification.EXTRA_TEXT));
        // The start time shows as hour:minute, then the day and full month name, then " at " and
        // the location; a time of 14:05:00 gives 14:05.
        assertEquals("Session started at 14:05 03 March at Main Street", notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        // The ongoing flag means the user cannot swipe the notification away; only
        // removeParkingNotification takes it down.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Bundle extras = opens(notification);
        assertEquals("ActiveSession", extras.getString("route"));
        assertEquals("{\"id\":7}", extras.getString("currentSessionRaw"));

        bridge.removeParkingNotification();
        // Removing the parking notification leaves the manager empty.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void reservationWithoutLocationOpensParkDetailAndLeavesOutAt() {
        // With the reservation flag true, the title and text say Reservation and the tap goes to
        // ParkDetailView. A null location drops the " at ..." suffix, and 00:30:00 shows as 00:30,
        // so the hour is 24-hour and zero-padded.
        bridge.createParkingNotification(null, "2020-03-03T00:30:00", true, null);

        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals("Active Reservation", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Reservation started at 00:30 03 March", notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        assertEquals("ParkDetailView", opens(notification).getString("route"));
    }
}
