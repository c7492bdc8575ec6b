// Stand-in for com.android.billingclient.api.ProxyBillingActivity: there is no Play purchase screen, so
// it reports that the screen closed to the client's "result_receiver" and finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            // Sends 0 and no bundle, where the library forwards Play's result.
            receiver.send(0, null);
        }
        finish();
    }
}
