// Stand-in for com.android.billingclient.api.BillingFlowParams; Coin3Buy fills the fields directly.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    /** accountId. */
    public String a;
    /** oldSku. */
    public String b;
    /** oldSkuPurchaseToken. */
    public String c;
    /** obfuscatedProfileId. */
    public String d;
    /** replaceSkusProrationMode. */
    public int e;
    /** skuDetailsList. */
    public ArrayList<SkuDetails> f;
    /** vrPurchaseFlow. */
    public boolean g;

    public BillingFlowParams(Object unused) {
    }
}
