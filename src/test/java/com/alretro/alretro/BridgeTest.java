/*
 * Robolectric tests of single bridge methods against a MainActivity hosted by ReactHost: the
 * exported name and constants, the maps intent, exiting the app, the Stripe recovery flow and the
 * support-request screen. Methods that are not public are reached through call, which invokes them
 * by reflection on the bridge field.
 */
package com.alretro.alretro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.alretro.alretro.react.AlretroReactNativeBridge;
import com.zendesk.sdk.requests.ViewRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own host and bridge.
     */
    private final ReactHost host = new ReactHost();
    private final AlretroReactNativeBridge bridge = host.bridge();

    /** React Native calls @ReactMethods by reflection, private ones too. */
    private void call(String method, Class<?>[] types, Object... args) throws Exception {
        Method reactMethod = AlretroReactNativeBridge.class.getDeclaredMethod(method, types);
        reactMethod.setAccessible(true);
        // If the method throws, invoke wraps the exception in InvocationTargetException, which
        // fails the test.
        reactMethod.invoke(bridge, args);
    }

    @Test
    public void exportsItsNameAndLegalNotice() {
        assertEquals("AlretroNativeHandler", bridge.getName());
        assertTrue(bridge.getConstants().get("legalNotice").toString().contains("Open Source"));
    }

    @Test
    public void openMapsStartsADirectionsView() {
        // The floats appear in the daddr query with Java's float formatting, so 1.5 and 2.25 come
        // out exactly.
        bridge.openMaps(1.5f, 2.25f);

        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://maps.google.com/maps?daddr=1.5,2.25", intent.getDataString());
    }

    @Test
    public void exitAppRemovesTheAppsTasks() {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager activityManager = (ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager reports this one fake task as the app's only task, so
        // exitApp's removal of it can be observed.
        shadowOf(activityManager).setAppTasks(List.of(task));

        // The clock is not moved, so the System.exit posted for 250 ms later never runs.
        bridge.exitApp();

        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    @Test
    public void recoveryFlowWithoutStripeServiceAnswersPaymentFailed() throws Exception {
        List<Object> answers = new ArrayList<>();
        Callback callback = args -> answers.addAll(Arrays.asList(args));

        call("startRecoveryFlow", new Class<?>[]{String.class, String.class, String.class, Callback.class},
                "pk_test_123", "pi_123_secret_456", "pm_123", callback);

        // Without a reachable Stripe service, the callback gets two arguments: a status code
        // first, then a message.
        assertEquals(Arrays.asList("PAYMENT_FAILED", "Error"), answers);
    }

    @Test
    public void adminMessageOpensTheSupportRequest() throws Exception {
        // The first argument becomes the requestId extra and the second becomes the subject extra.
        call("showAdminMessageNotification", new Class<?>[]{String.class, String.class}, "42", "Refund");

        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(ViewRequestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Refund", intent.getStringExtra("subject"));
        assertEquals("42", intent.getStringExtra("requestId"));
    }
}
