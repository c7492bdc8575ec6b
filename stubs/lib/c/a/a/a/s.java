// Stand-in for the Play Billing library's BillingResults constants (obfuscated as c.a.a.a.s).
package c.a.a.a;

import com.android.billingclient.api.BillingResult;

public final class s {
    /** BILLING_UNAVAILABLE. */
    public static final BillingResult b = result(3, "Billing service unavailable on device.");
    /** DEVELOPER_ERROR: already connecting. */
    public static final BillingResult c_4 = result(5, "Client is already in the process of connecting to billing service.");
    /** FEATURE_NOT_SUPPORTED: extra buy intent params. */
    public static final BillingResult g = result(-2, "Play Store version installed does not support cross selling products.");
    /** ERROR. */
    public static final BillingResult h = result(6, "An internal error occurred.");
    /** OK. */
    public static final BillingResult i = result(0, "");
    /** SERVICE_DISCONNECTED. */
    public static final BillingResult j = result(-1, "Service connection is disconnected.");
    /** SERVICE_TIMEOUT. */
    public static final BillingResult k = result(-3, "Timeout communicating with service.");
    /** FEATURE_NOT_SUPPORTED: subscriptions. */
    public static final BillingResult l = result(-2, "Client does not support subscriptions.");
    /** FEATURE_NOT_SUPPORTED: subscriptions update. */
    public static final BillingResult m = result(-2, "Client does not support subscriptions update.");

    private static BillingResult result(int code, String message) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.a = code;
        builder.b = message;
        return builder.build();
    }
}
