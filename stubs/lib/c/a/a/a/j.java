// Stand-in for the Play Billing library's getBuyIntentToReplaceSkus call (obfuscated as c.a.a.a.j):
// the stand-in service answers a buy bundle with RESPONSE_CODE OK.
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class j implements Callable<Bundle> {
    /**
     * All arguments are ignored, so the answer never depends on the SKU.
     */
    public j(BillingClientImpl client, BillingFlowParams params, SkuDetails sku) {
    }

    @Override
    public Bundle call() {
        return m.buyBundle();
    }
}
