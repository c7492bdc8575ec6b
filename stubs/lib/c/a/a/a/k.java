// Stand-in for the Play Billing library's getBuyIntentExtraParams call (obfuscated as c.a.a.a.k): the
// stand-in service answers a buy bundle with RESPONSE_CODE OK.
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class k implements Callable<Bundle> {
    /**
     * Every argument, the extra params included, is ignored.
     */
    public k(BillingClientImpl client, int apiVersion, SkuDetails sku, String skuType, BillingFlowParams params, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        return m.buyBundle();
    }
}
