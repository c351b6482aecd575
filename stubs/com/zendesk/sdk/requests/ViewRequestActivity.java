/*
 * Stand-in for Zendesk's support-request screen (com.zendesk.sdk.requests), whose SDK is not served:
 * it shows the request's subject and id from the extras "subject" and "requestId".
 */
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ViewRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("subject") + "\nRequest " + getIntent().getStringExtra("requestId"));
        setContentView(text);
    }
}
