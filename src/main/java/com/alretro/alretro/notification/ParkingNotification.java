/*
 * Builds and posts the ongoing notification shown while a parking session or reservation is
 * active. The string overload parses the start time into a Joda DateTime and passes it on to the
 * main builder. The main builder creates a tap intent that reopens MainActivity on a route chosen
 * by isReservation and carries the raw session text. It then composes the title, the collapsed
 * text and the expanded text from string resources and the formatted start time. On Oreo and above
 * it registers a channel before posting, and it always posts under the fixed ParkingStarted id, so
 * a later call replaces the earlier notification instead of adding another.
 */
package com.alretro.alretro.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.alretro.alretro.MainActivity;
import com.alretro.alretro.AlretroFirebaseMessagingService;
import com.alretro.alretro.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class ParkingNotification{
    public static void createParkingNotification(Context applicationContext, String location, String startTimeString, Boolean isReservation, String sessionJson) {
        // new DateTime(String) parses ISO 8601 text, keeping an offset given in the text, and
        // throws IllegalArgumentException on text it cannot parse, before anything is built or
        // posted.
        createParkingNotification(applicationContext, location, new DateTime(startTimeString), isReservation, sessionJson);
    }

    public static void createParkingNotification(final Context applicationContext, String location, DateTime startTime, Boolean isReservation, String currentSession) {
        Intent notificationIntent = new Intent(applicationContext.getApplicationContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Reservations open the park detail view and sessions open the active session view; a null
        // isReservation throws here when it is unboxed.
        final String route = isReservation ? MainActivity.Routes.ParkDetailView.name() : MainActivity.Routes.ActiveSession.name();
        Bundle bundle = MainActivity.generateBundle(route, null);
        // The session text travels in the same extras as the route, under the key
        // currentSessionRaw; a null value is stored as null.
        bundle.putString("currentSessionRaw", currentSession);

        notificationIntent.putExtras(bundle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(applicationContext.getApplicationContext());
        // Adding the parent stack makes back navigation from the opened screen follow
        // MainActivity's declared parents instead of leaving the app.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeat calls reuse one PendingIntent and
        // replace its extras, so a tap opens the route and session of the latest call.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String parkingTypeName = applicationContext.getString(isReservation ? R.string.reservation : R.string.session);

        String startTimeString = applicationContext.getString(R.string.started_at) + " " + formatDateTime(startTime);
        // Example: a reservation started at 14:05 on 3 March gives "<reservation> <started_at>
        // 14:05 03 March", where the bracketed parts are the resource texts.
        String bigText = parkingTypeName + " " + startTimeString;

        // Without a location the expanded text ends at the start time, and the collapsed content
        // text below is null.
        if (location != null) {
            String locationLine = applicationContext.getString(R.string.at) + " " + location;
            bigText += " " + locationLine;
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(applicationContext);
        builder.setSmallIcon(R.drawable.alretro_notification_icon);
        builder.setContentTitle(applicationContext.getString(R.string.active_parking) + " " + parkingTypeName);
        builder.setContentText(location);

        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(bigText);
        builder.setStyle(textStyle);

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);
        // Only the first post makes a sound or vibration; reposts under the same id update the
        // notification silently, and ongoing keeps the user from swiping it away.
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);

        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Oreo and above requires a notification channel
            NotificationChannel channel =
                    new NotificationChannel(AlretroFirebaseMessagingService.NotificationCodes.ParkingStarted.getNotificationId().toString(),
                            "Alretro Notification",
                            NotificationManager.IMPORTANCE_DEFAULT);
            //saves the channel and retrieves it. necessary for newer android version
            notificationManager.createNotificationChannel(channel);
            // The channel id is the ParkingStarted id as text; registering an existing channel id
            // again updates it rather than adding a second channel.
            builder.setChannelId(channel.getId());
        }

        Notification note = builder.build();
        notificationManager.notify(AlretroFirebaseMessagingService.NotificationCodes.ParkingStarted.getNotificationId(), note);
    }

    /**
     * Uses the DateTime's own zone and the default locale for the month. The hour runs from 0 to
     * 23, so 14:05 on 3 March gives "14:05 03 March" and midnight shows as 00.
     */
    public static String formatDateTime(DateTime time) {
        // A fresh formatter is built on each call, with hour, minute and day padded to two digits.
        DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder();
        formatterBuilder.appendHourOfDay(2);
        formatterBuilder.appendLiteral(':');
        formatterBuilder.appendMinuteOfHour(2);
        formatterBuilder.appendLiteral(' ');
        formatterBuilder.appendDayOfMonth(2);
        formatterBuilder.appendLiteral(' ');
        formatterBuilder.appendMonthOfYearText();
        DateTimeFormatter formatter = formatterBuilder.toFormatter();
        return time.toString(formatter);

    }

}
