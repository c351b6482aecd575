/*
 * Builds Android notifications from a push payload map and posts them. createNotification reads
 * the title, body and code from the map, maps the code string to a NotificationCodes constant and
 * cancels any notifications the new one supersedes. It then copies every payload entry into a
 * Bundle for showReactNotification. That method posts to the main looper, wraps the Bundle in a
 * MainActivity intent behind a PendingIntent, and notifies under the code's fixed id. That id is
 * also the PendingIntent request code and, on Android O and later, the channel id, so posting the
 * same code again replaces its earlier notification.
 */
package com.alretro.alretro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class AlretroFirebaseMessagingService {

    /**
     * Id used when showReactNotification gets a null code; it equals DefaultNotification's id of
     * 1, so both share one notification slot.
     */
    public static final Integer DEFAULT_NOTIFICATION_ID = 1;

    /**
     * The title falls back to "Alretro" unless the payload has a "title" key. A missing "body"
     * leaves the text null. A missing or unknown "code" falls back to DefaultNotification.
     */
    public void createNotification(final Context context, Map<String, String> data) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Alretro");
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Base builder with the default notification sound, auto-cancel on tap and LED lights; the
        // title set here is replaced below when the payload carries one.
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.alretro_notification_icon)
                        .setContentTitle("Alretro")
                        .setSound(sound)
                        .setAutoCancel(true)
                        .setLights(0x000187B9, 700, 300);

        Bundle bundle = new Bundle();
        // This flag travels in the intent extras with the payload; a payload entry named
        // "fromNotification" would overwrite it, because payload entries are copied in later under
        // the same keys.
        bundle.putBoolean("fromNotification", true);
        final String body = data.get("body");

        if(data.containsKey("title"))
            mBuilder.setContentTitle(data.get("title"));

        mBuilder.setContentText(body);

        // parseNotification never returns null. A missing or unknown code yields
        // DefaultNotification, whose route is null, so no routing bundle is generated for it.
        NotificationCodes notificationCode = NotificationCodes.parseNotification(data.get("code"));
        MainActivity.Routes route = notificationCode.getRoute();

        // Session lifecycle cleanup keeps only the current state in the tray. A newly started
        // session cancels the ended, auto-ended, warning and unavailable-park notifications. Any
        // ending code cancels the started and warning ones. For example, ParkingEnded removes id 5
        // (ParkingStarted) and id 17 (WarningSessionRunning).
        switch(notificationCode){
            case ParkingStarted:
                removeNotification(context, NotificationCodes.ParkingEnded);
                removeNotification(context, NotificationCodes.AutoEndSession);
                removeNotification(context, NotificationCodes.WarningSessionRunning);
                removeNotification(context, NotificationCodes.SessionEndedInUnavailablePark);
                break;
            case SessionEndedInUnavailablePark:
            case AutoEndSession:
            case ParkingEnded:
                removeNotification(context, NotificationCodes.ParkingStarted);
                removeNotification(context, NotificationCodes.WarningSessionRunning);
                break;
            // A cancelled subscription clears the created (id 13) and updated (id 14)
            // notifications; codes not listed in this switch cancel nothing.
            case EmployeeSubscriptionCancelled:
                removeNotification(context, NotificationCodes.EmployeeSubscriptionCreated);
                removeNotification(context, NotificationCodes.EmployeeSubscriptionUpdated);
                break;
            default:
        }

        // Only codes with a route get a bundle from MainActivity.generateBundle; whatever it
        // returns becomes the bundle that the payload is copied into and that is sent.
        if(route != null)
            bundle = MainActivity.generateBundle(route.name(), bundle);

        // Every payload entry, including title, body and code, is added as a string extra,
        // replacing any earlier value under the same key.
        for(Map.Entry<String, String> entry: data.entrySet())
            bundle.putString(entry.getKey(), entry.getValue());

        showReactNotification(mBuilder, bundle, context, notificationCode);
    }

    /**
     * Cancels the notification posted under the code's fixed id. A missing NotificationManager or
     * any exception from cancel is swallowed, so clearing old notifications never stops the new
     * one from being built.
     */
    public static void removeNotification(Context context, NotificationCodes notificationCode){
        NotificationManager notificationManager = ContextCompat.getSystemService(context, NotificationManager.class);
        try{
            if(notificationManager != null)
                notificationManager.cancel(notificationCode.getNotificationId());
        }catch(Exception ex){ }
    }

    public void showReactNotification(final NotificationCompat.Builder mBuilder, final Bundle bundle, final Context context, final NotificationCodes notificationCode) {
        // The work is posted to the main looper, so it runs later on the main thread and this
        // method returns at once. Any failure inside is only logged, and no notification appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    mainActivityIntent.putExtras(bundle);
                    mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // addNextIntentWithParentStack puts MainActivity's declared parent activities,
                    // if any, ahead of it, so back navigation from the opened screen follows that
                    // stack.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
                    stackBuilder.addNextIntentWithParentStack(mainActivityIntent);
                    // createNotification always passes a parsed code, but a direct caller passing
                    // null gets DEFAULT_NOTIFICATION_ID, which is 1.
                    final Integer notificationId = notificationCode == null ? DEFAULT_NOTIFICATION_ID : notificationCode.getNotificationId();

                    // The notification id is the request code, so each code keeps its own
                    // PendingIntent; FLAG_UPDATE_CURRENT replaces only that code's extras.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentIntent(resultPendingIntent);

                    Notification mNotification;
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // From API 26 a channel is required. One channel is made per notification id
                    // and named by its decimal string, for example "5" for ParkingStarted.
                    // Creating a channel whose id already exists does not add a duplicate.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        NotificationChannel channel =
                                new NotificationChannel(notificationId.toString(), "Alretro Notification", NotificationManager.IMPORTANCE_DEFAULT);
                        mNotificationManager.createNotificationChannel(channel);
                        mBuilder.setChannelId(channel.getId());
                    }

                    mNotification = mBuilder.build();
                    mNotificationManager.notify(notificationId, mNotification);
                }
                catch (Exception x){
                    Log.d("ALRETRO", x.getMessage());
                }
            }
        });
    }

    /**
     * Maps a payload "code" string, matched exactly against the constant names, to a notification
     * id and to the MainActivity route opened on tap, or null for none. The ids run from 1 to 30
     * and are all distinct, so each code owns one notification slot.
     */
    public enum NotificationCodes {
        DefaultNotification(1, null),
        HostParkingStarted(2, null),
        HostParkingEnded(3, null),
        HostReservationStarted(4, null),
        ParkingStarted(5, MainActivity.Routes.ActiveSession),
        ParkingEnded(6, MainActivity.Routes.SessionSummary),
        ReservationTimedOut(7, null),
        ReservationCancelled(8, null),
        CurrentParkIsGoingUnavailable(9, MainActivity.Routes.ActiveSession),
        SessionEndedInUnavailablePark(10, MainActivity.Routes.SessionSummary),
        MessageReceived(11, MainActivity.Routes.MessageView),
        AdminMessageReceived(12, MainActivity.Routes.MessageView),
        EmployeeSubscriptionCreated(13, MainActivity.Routes.EmployeeSubscriptionView),
        EmployeeSubscriptionUpdated(14, MainActivity.Routes.EmployeeSubscriptionView),
        BayMadeAvailableInGroup(15, null),
        OrganisationGroupInvite(16, null),
        WarningSessionRunning(17, MainActivity.Routes.WarningOpenSessionView),
        AutoEndSession(18, MainActivity.Routes.AutoEndSessionView),
        EmployeeSubscriptionWentUnavailable(19, MainActivity.Routes.SubscriptionListView),
        UnpaidEmployeeSubscription(20, MainActivity.Routes.SubscriptionListView),
        EmployeeSubscriptionPastDue(21, MainActivity.Routes.SubscriptionListView),
        LeaseEnded(22, MainActivity.Routes.SubscriptionListView),
        LeaseWentUnavailable(23, MainActivity.Routes.SubscriptionListView),
        LeasePastDue(24, MainActivity.Routes.SubscriptionListView),
        UnpaidLease(25, MainActivity.Routes.SubscriptionListView),
        UnpaidLeaseEnded(26, MainActivity.Routes.SubscriptionListView),
        LeaseCreated(27, null),
        EmployeeSubscriptionCancelled(28, null),
        MemberInvited(29, null),
        AddPaymentAndVehicleReminder(30, MainActivity.Routes.AccountView);

        private NotificationCodes(Integer notificationId, MainActivity.Routes route){
            this.notificationId = notificationId;
            this.route = route;
        }

        private final MainActivity.Routes route;
        private final Integer notificationId;

        public MainActivity.Routes getRoute(){ return route; }
        public Integer getNotificationId(){ return notificationId;}

        /**
         * A null value returns the default before valueOf, which would otherwise throw. valueOf is
         * case-sensitive, so "parkingStarted" or any unknown name falls back to
         * DefaultNotification through the caught IllegalArgumentException.
         */
        public static NotificationCodes parseNotification(final String val){
            final NotificationCodes def = NotificationCodes.DefaultNotification;
            if(val == null)
                return def;
            NotificationCodes toReturn;
            try{
                toReturn = NotificationCodes.valueOf(val);
            }
            catch(IllegalArgumentException ex){
                toReturn = def;
            }
            return toReturn;
        }
    }
}
