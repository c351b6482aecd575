/*
 * Robolectric tests for the add-card screen that the bridge's openAddCardView starts for a result.
 * Each test opens the screen through openAddCardView on a fresh ReactHost and records the
 * arguments of every callback invocation in answers. It then builds AddCardActivity from the exact
 * intent the bridge started, so the screen sees the client secret the bridge passed on. The tests
 * cover going back, saving an incomplete card, and saving a complete card that Stripe cannot
 * confirm.
 */
package com.alretro.alretro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alretro.alretro.UI.AddCardActivity;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.PaymentRelayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

    /**
     * Holds one entry per callback invocation, so the tests can check both how many answers
     * arrived and how many arguments each one carried.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private AddCardActivity openAddCardView() {
        ReactHost host = new ReactHost();
        host.bridge().openAddCardView("pk_test_123", "seti_123_secret_456", args -> answers.add(args));
        // Robolectric lists a started activity twice, once as started for a result.
        shadowOf(host.activity).getNextStartedActivity();
        // Checking CLIENT_SECRET ties the screen under test to the secret that was handed to
        // openAddCardView.
        Intent intent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals("seti_123_secret_456", intent.getStringExtra("CLIENT_SECRET"));
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        return Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
    }

    @Test
    public void backAnswersWithNoArgumentsAndCloses() {
        AddCardActivity screen = openAddCardView();

        screen.findViewById(R.id.backButton).performClick();

        // Back answers exactly once, with an empty argument array, and finishes the screen.
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).length);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveWithAnIncompleteCardDoesNothing() {
        AddCardActivity screen = openAddCardView();
        ((CardInputWidget) screen.findViewById(R.id.cardInputWidget)).setCardNumber("4242424242424242");

        screen.findViewById(R.id.saveButton).performClick();
        // Idling the main looper runs anything the click posted, so a late relay start or a late
        // callback would show up in the asserts below.
        shadowOf(Looper.getMainLooper()).idle();

        // A number without an expiry date or CVC is incomplete, so save neither starts Stripe's
        // relay activity nor answers JS.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void saveConfirmsThroughStripeAndShowsItsFailure() throws InterruptedException {
        AddCardActivity screen = openAddCardView();
        CardInputWidget card = screen.findViewById(R.id.cardInputWidget);
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2040);
        card.setCvcCode("123");

        screen.findViewById(R.id.saveButton).performClick();

        // Stripe confirms in the background; with no service here it relays the error back.
        ShadowActivity.IntentForResult relay = null;
        // Polls up to 200 times at 50 ms each, about ten seconds in all, because confirmation runs
        // on a background thread and posts back to the main looper only when it is done.
        for (int i = 0; i < 200 && relay == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            relay = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull(relay);
        assertEquals(PaymentRelayActivity.class.getName(), relay.intent.getComponent().getClassName());
        PaymentRelayActivity relayScreen = Robolectric.buildActivity(PaymentRelayActivity.class, relay.intent).setup().get();
        // Hands the relay's result code and intent back to the add-card screen, as Android would
        // once the relay finishes.
        shadowOf(screen).receiveResult(relay.intent, shadowOf(relayScreen).getResultCode(), shadowOf(relayScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The failure is shown as a dialog with a fixed message, and the callback is not invoked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please check and try again later", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(answers.isEmpty());
    }
}
