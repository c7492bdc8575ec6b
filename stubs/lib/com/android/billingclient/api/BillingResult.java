// Stand-in for com.android.billingclient.api.BillingResult.
package com.android.billingclient.api;

public class BillingResult {
    /** responseCode. */
    public int a;
    /** debugMessage. */
    public String b;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return a;
    }

    public String getDebugMessage() {
        return b;
    }

    public static class Builder {
        public int a;
        /**
         * Unset, the debug message stays null here, not empty as in Play Billing.
         */
        public String b;

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
