/*
 * Lets the user enter a card and confirm it against a Stripe SetupIntent. The back button invokes
 * the bridge callback with no arguments and closes the screen. loadPage reads the client secret
 * and publishable key from the launching intent, builds the Stripe client, and wires the save
 * button to confirm the SetupIntent with the entered card. The outcome arrives in onActivityResult
 * and is passed to stripe.onSetupResult. On success the SetupIntent goes back through the same
 * callback as pretty-printed JSON and the screen finishes. A payment-method failure or an error
 * shows an alert and keeps the screen open.
 */
package com.alretro.alretro.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alretro.alretro.R;
import com.alretro.alretro.react.AlretroReactNativeBridge;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.exception.CardException;
import com.stripe.android.exception.StripeException;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Card-entry screen that confirms a Stripe SetupIntent. It uses the CLIENT_SECRET and
 * PUBLISHABLE_KEY extras and reports back through AlretroReactNativeBridge.mCallBackAddCard.
 */
public class AddCardActivity extends AppCompatActivity {

    /**
     * Created in loadPage from the publishable key and used again in onActivityResult to decode
     * the confirmation result.
     */
    private Stripe stripe;
    private String setupIntentClientSecret;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_card_view);

        final Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener((v -> {
            // The callback gets no arguments here, unlike the success path, which passes the
            // SetupIntent as JSON.
            AlretroReactNativeBridge.mCallBackAddCard.invoke();
            finish();
        }));

        loadPage();
    }

    private void loadPage(){
        // requireNonNull throws if the activity was started without extras; a missing key only
        // yields a null string.
        setupIntentClientSecret = Objects.requireNonNull(getIntent().getExtras()).getString("CLIENT_SECRET");
        String pKey = Objects.requireNonNull(getIntent().getExtras()).getString("PUBLISHABLE_KEY");
        stripe = new Stripe(getApplicationContext(), pKey);

        final Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener((v -> {
            final CardInputWidget cardInputWidget = findViewById(R.id.cardInputWidget);
            // The widget returns null while the card input is incomplete or invalid, and the tap
            // then does nothing.
            final PaymentMethodCreateParams.Card card = cardInputWidget.getPaymentMethodCard();
            if(card != null) {
                ConfirmSetupIntentParams confirmSetupIntentParams = ConfirmSetupIntentParams.create(
                            PaymentMethodCreateParams.create(card), setupIntentClientSecret
                );
                // Passing the activity lets Stripe run any authentication step and return the
                // outcome through onActivityResult.
                stripe.confirmSetupIntent(this, confirmSetupIntentParams);
            }
        }));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both callbacks read this reference and skip their UI work when it no longer holds the
        // activity.
        final WeakReference<Activity> weakActivity = new WeakReference<>(this);

        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>(){
            @Override
            public void onSuccess(SetupIntentResult result) {
                final SetupIntent setupIntent = result.getIntent();
                final StripeIntent.Status status = setupIntent.getStatus();
                // Only Succeeded and RequiresPaymentMethod are handled. Any other status, such as
                // Processing or Canceled, invokes no callback and shows no dialog.
                if(status == StripeIntent.Status.Succeeded){
                    AddCardActivity.this.runOnUiThread(() -> {
                        if (weakActivity.get() != null) {
                            final Activity activity = weakActivity.get();
                            final Gson gson = new GsonBuilder().setPrettyPrinting().create();

                            // The whole SetupIntent, serialized by Gson as pretty-printed JSON, is
                            // the single callback argument.
                            AlretroReactNativeBridge.mCallBackAddCard.invoke(gson.toJson(setupIntent));
                            activity.finish();
                        }
                    });
                }
                else if(status == StripeIntent.Status.RequiresPaymentMethod){
                    AddCardActivity.this.runOnUiThread(() -> {
                        final Activity activity = weakActivity.get();
                        if(activity != null){
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                            // Only the error code "setup_intent_authentication_failure" gets the
                            // authentication message; a null last error, a null code or any other
                            // code gets the generic text.
                            final String message = setupIntent.getLastSetupError() != null &&
                                   setupIntent.getLastSetupError().getCode() != null &&
                                   setupIntent.getLastSetupError().getCode().equals("setup_intent_authentication_failure") ?
                                   "The latest attempt to authenticate your credit card failed. Please try again later." :
                                   "Please check and try again later";
                            alertDialog.setTitle("Oh no, something went wrong...");
                            alertDialog.setMessage(message);
                            // Pressing Ok clears the card widget, so the card must be entered
                            // again before the next save.
                            alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                                final CardInputWidget cardInputWidget = findViewById(R.id.cardInputWidget);
                                cardInputWidget.clear();
                            });
                            alertDialog.create().show();
                        }
                    });
                }
            }

            public void onError(Exception e) {
                AddCardActivity.this.runOnUiThread(() -> {
                    final Activity activity = weakActivity.get();
                    if(activity != null) {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        final String title;
                        final String message;
                        // Classes are compared exactly, not with instanceof, so subclasses fall to
                        // the generic branches. A CardException shows its own message under
                        // "Please check and try again". An exception that is exactly
                        // StripeException shows its message under the generic title. Anything else
                        // shows fixed text.
                        if(e.getClass() == CardException.class) {
                            message = e.getMessage();
                            title = "Please check and try again";
                        }
                        else{
                            title = "Oh no, something went wrong...";
                            message = e.getClass() == StripeException.class ?
                                e.getMessage() :
                                "Please check and try again later";
                        }
                        alertDialog.setTitle(title);
                        alertDialog.setMessage(message);
                        alertDialog.setPositiveButton("Ok", null);
                        alertDialog.create().show();
                    }
                });

            }
        });
    }
}
