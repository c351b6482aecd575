/*
 * Exposes native operations to the React Native JavaScript side: adding a card, recovering Stripe
 * payments, checking location permission, exiting the app, showing help requests, clearing login
 * state, posting notifications and opening map directions. Payment recovery spans two calls.
 * startRecoveryFlow stores the publishable key, the callback and the payment intent id in fields,
 * and when it starts a Stripe confirmation, the result arrives later through onActivityResult,
 * which reads those same fields. The constructor registers the module for activity results, which
 * makes that second step possible. The add-card callback sits in a public static field where other
 * code can reach it. Results go back to JavaScript as status strings passed through React
 * callbacks.
 */
package com.alretro.alretro.react;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.microsoft.codepush.react.CodePushUtils;
import com.alretro.alretro.MainActivity;
import com.alretro.alretro.MainApplication;
import com.alretro.alretro.AlretroFirebaseMessagingService;
import com.alretro.alretro.UI.AddCardActivity;
import com.alretro.alretro.notification.AlretroNotification;
import com.alretro.alretro.notification.ParkingNotification;
import com.alretro.alretro.services.TokenHandler;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.exception.StripeException;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.zendesk.sdk.requests.ViewRequestActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlretroReactNativeBridge extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String PLUGIN_NAME = "AlretroBridge";

    /**
     * Status strings sent as the first argument of every recovery-flow callback.
     */
    private static final String PAYMENT_SUCCEEDED = "PAYMENT_SUCCEEDED";
    private static final String PAYMENT_FAILED = "PAYMENT_FAILED";
    private static final String PAYMENT_INTENT_INVALID = "PAYMENT_INTENT_INVALID";

    /**
     * Set by startRecoveryFlow and invoked either there or in onActivityResult; a React callback
     * may be invoked only once, so each flow must supply a fresh one.
     */
    private Callback recoveryFlowCallback;

    public static Callback mCallBackAddCard;
    private ReactContext reactContext;
    private AlretroReactNativeBridge instance;
    /**
     * Stays null until a recovery flow starts, and onActivityResult ignores all results while it
     * is null.
     */
    private String publicKey;
    /**
     * Id of the last retrieved intent, echoed back with each recovery result.
     */
    private String mPaymentIntentId;

    public AlretroReactNativeBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registration routes onActivityResult for activities started from the React host to this
        // module, which is how Stripe confirmation results come back.
        this.reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void openAddCardView(String publishableKey, String clientSecret, Callback cb) {
        Activity currentActivity = getCurrentActivity();
        // Without a foreground activity nothing starts and cb is never invoked.
        if (currentActivity == null) return;

        try {
            Intent intent = new Intent(getCurrentActivity(), AddCardActivity.class);
            intent.putExtra("PUBLISHABLE_KEY", publishableKey);
            intent.putExtra("CLIENT_SECRET", clientSecret);
            // The callback is stored before the activity starts so that it is in place when the
            // activity runs; if starting throws, the field is cleared and cb is dropped without a
            // call.
            AlretroReactNativeBridge.mCallBackAddCard = cb;
            currentActivity.startActivity(intent);
        } catch (Exception e) {
            AlretroReactNativeBridge.mCallBackAddCard = null;
        }
    }

    /**
     * True only when the next action's "type" entry equals "use_stripe_sdk"; a null map or a
     * missing key gives false.
     */
    private boolean paymentIntentHasNextAction(PaymentIntent mPaymentIntent) {
        Map<String, Object> nextAction = mPaymentIntent.getNextAction();
        if (nextAction != null) {
            if (nextAction.containsKey("type")) {
                return "use_stripe_sdk".equals(nextAction.get("type"));
            }
        }
        return false;
    }

    // A "use_stripe_sdk" next action of any type other than a 3DS2 fingerprint or 3DS redirect is treated as invalid.
    private boolean paymentIntentIsInvalid(PaymentIntent paymentIntent) {
        Map<String, Object> nextAction = paymentIntent.getNextAction();

        // No next action, or one without a use_stripe_sdk map holding a string type, counts as
        // valid.
        if (nextAction == null) {
            return false;
        }
        if (nextAction.containsKey("use_stripe_sdk")) {
            Object maybeThisElement = nextAction.get("use_stripe_sdk");
            if (maybeThisElement instanceof Map) {
                Map thisElement = (Map) maybeThisElement;
                if (thisElement.containsKey("type")) {
                    Object type = thisElement.get("type");
                    if (type instanceof String) {
                        String typeString = (String) type;
                        return !("stripe_3ds2_fingerprint".equals(typeString) || "three_d_secure_redirect".equals(typeString));
                    }
                }
            }
        }
        return false;
    }

    @ReactMethod
    private void startRecoveryFlow(String publicKey, String paymentIntentId, String paymentMethodId, final Callback cb){
        // Returns without calling cb when there is no activity.
        if (getCurrentActivity() == null) return;

        Stripe stripe = new Stripe(getCurrentActivity().getApplicationContext(), publicKey);
        // Kept so that onActivityResult can build its own Stripe instance with the same key.
        this.publicKey = publicKey;

        this.recoveryFlowCallback = cb;

        try {
            // The synchronous retrieval blocks on a network request; React methods run on the
            // native modules thread, not on the UI thread.
            PaymentIntent mPaymentIntent = stripe.retrievePaymentIntentSynchronous(paymentIntentId);
            if (mPaymentIntent == null){
                recoveryFlowCallback.invoke(PAYMENT_FAILED, null);
                return;
            }

            //track payment intent id for later in case we need to run payment error flow
            this.mPaymentIntentId = mPaymentIntent.getId();

            if (paymentIntentIsInvalid(mPaymentIntent)){
                recoveryFlowCallback.invoke(PAYMENT_INTENT_INVALID, mPaymentIntentId);
                return;
            }

            // Example: an intent with a last payment error, or with next action type
            // use_stripe_sdk, is confirmed again with the given payment method, while one with
            // neither is reported as succeeded at once. Confirmation hands over to Stripe's own
            // screens and returns before any result exists, so cb is left for onActivityResult.
            if (mPaymentIntent.getLastPaymentError() != null || paymentIntentHasNextAction(mPaymentIntent)){
                ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethodId, paymentIntentId);
                stripe.confirmPayment(getCurrentActivity(), params);
                Log.d("M", "returned from confirmPayment");
            }
            else{
                recoveryFlowCallback.invoke(PAYMENT_SUCCEEDED, mPaymentIntentId);
            }
        }
        catch (StripeException e){
            CodePushUtils.log(e);
            // The callback gets the Stripe error message, or "Error" when the exception carries no
            // Stripe error; the field is then cleared.
            recoveryFlowCallback.invoke(PAYMENT_FAILED, e.getStripeError() != null ? e.getStripeError().getMessage() : "Error");
            recoveryFlowCallback = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results reach this method for activities that the React context started; without a key
        // stored by a recovery flow they are ignored.
        if (publicKey == null) return;

        final Stripe stripe = new Stripe(getCurrentActivity().getApplicationContext(), publicKey);

        stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(@NonNull PaymentIntentResult result) {
                PaymentIntent paymentIntent = result.getIntent();
                StripeIntent.Status status = paymentIntent.getStatus();
                // Only status Succeeded counts as success; any other status, such as one still
                // needing action, is reported as failed along with the stored id.
                recoveryFlowCallback.invoke(status == StripeIntent.Status.Succeeded ? PAYMENT_SUCCEEDED : PAYMENT_FAILED, mPaymentIntentId);
            }

            @Override
            public void onError(@NonNull Exception e) {
                // Errors add a third argument, the exception message, after the intent id.
                recoveryFlowCallback.invoke(PAYMENT_FAILED, mPaymentIntentId, e.getMessage());
            }
        });
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "AlretroNativeHandler";
    }

    @Override
    public Map<String, Object> getConstants() {
        // React Native reads these constants when it sets up the module and exposes them to
        // JavaScript as properties of the module.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("legalNotice", "This license information is displayed in Settings > Google > Open Source on any device running Google Play services.");
        return constants;
    }

    @ReactMethod
    public void requestLocation(Callback cb) {
        // The cast requires the React host to be MainActivity. When permission is missing, that
        // activity takes over the request and the reply to cb; when permission is already granted,
        // cb gets 0 at once.
        MainActivity mainActivity = (MainActivity) getCurrentActivity();
        int res = ContextCompat.checkSelfPermission(reactContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (res != PackageManager.PERMISSION_GRANTED) {
            mainActivity.requestLocationPermission(cb);
        }
        else{
            cb.invoke(0);
        }
    }

    @ReactMethod
    public void exitApp() {
        MainActivity mainActivity = (MainActivity) getCurrentActivity();
        ActivityManager am = (ActivityManager)mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, each app task is finished and removed, which also drops it from the
        // recents list; older versions only finish the current activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
        } else {
            mainActivity.finish();
        }

        // After 250 ms the process is ended outright; the Handler posts to the looper of the
        // thread that called exitApp.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                System.exit(0);
            }
        }, 250);
    }

    @ReactMethod
    private void showAdminMessageNotification(String requestId, String subject) {
        // Opens the help request screen for the given request id, passing the subject along as an
        // extra.
        Intent intent = new Intent(getCurrentActivity(), ViewRequestActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("requestId", requestId);
        getCurrentActivity().startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) { }

    @ReactMethod
    public void logout() {
        // The stored token is deleted and the cached user cleared, then the token is saved as null
        // as well.
        TokenHandler._instance().deleteAuthToken();
        MainApplication.setCurrentUserString(null);
        TokenHandler._instance().saveAuthToken(null);
    }

    @ReactMethod
    public void createParkingNotification(String location, String startTimeString, Boolean isReservation, String sessionJson) {
        // The application context lets the notification be posted without a live activity.
        Context applicationContext = MainApplication.getContext();
        ParkingNotification.createParkingNotification(applicationContext, location, startTimeString, isReservation, sessionJson);
    }

    @ReactMethod
    public void removeParkingNotification() {
        Context applicationContext = MainApplication.getContext();
        // Passes the same ParkingStarted code that ParkingNotification posts under.
        AlretroFirebaseMessagingService.removeNotification(applicationContext, AlretroFirebaseMessagingService.NotificationCodes.ParkingStarted);
    }

    @ReactMethod
    public void createNotification(ReadableMap readableMap){
        Context applicationContext = MainApplication.getContext();
        // Every value is turned into a string with toString, so the number 1 arrives as "1.0" and
        // nested maps arrive as their toString text. A key with a null value is left out.
        Set<Map.Entry<String, Object>> entrySet = readableMap.toHashMap().entrySet();
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, Object> entry :
                entrySet) {
            if (entry.getValue() != null)
                data.put(entry.getKey(), entry.getValue().toString());
        }
        // The converted map goes through the same path as messages that arrive by push.
        AlretroNotification.createNotification(applicationContext, data);
    }

    @ReactMethod
    public void openMaps(Float latitude, Float longitude) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // Floats are joined as text, so 59.3 and 18.07 give daddr=59.3,18.07; the view intent
            // lets any app that handles the link open directions.
            String uri = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            activity.startActivity(intent);
        }
    }
}
