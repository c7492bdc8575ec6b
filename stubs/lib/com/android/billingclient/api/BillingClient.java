// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing): see BillingClientImpl.
package com.android.billingclient.api;

/**
 * Lacks the library's launchBillingFlow, consumeAsync and startConnection.
 */
public abstract class BillingClient {
    public abstract boolean isReady();

    /** Answers the SKUs asked for, on the main thread. */
    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }
}
