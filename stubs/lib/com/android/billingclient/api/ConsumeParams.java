// Stand-in for com.android.billingclient.api.ConsumeParams.
package com.android.billingclient.api;

public class ConsumeParams {
    /** purchaseToken. */
    public String a;

    public ConsumeParams(Object unused) {
    }
}
