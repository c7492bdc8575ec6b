// Stand-in for com.google.android.gms.auth.api.phone.SmsRetriever.
package com.google.android.gms.auth.api.phone;

import android.app.Activity;

/**
 * The activity argument is ignored in this stub.
 */
public final class SmsRetriever {
    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient();
    }
}
