// Stand-in for the Play Billing library's getBuyIntent call (obfuscated as c.a.a.a.m): the stand-in
// service answers a buy bundle with RESPONSE_CODE OK (its purchase screen is ProxyBillingActivity).
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class m implements Callable<Bundle> {
    public m(BillingClientImpl client, SkuDetails sku, String skuType) {
    }

    @Override
    public Bundle call() {
        return buyBundle();
    }

    static Bundle buyBundle() {
        Bundle bundle = new Bundle();
        // No BUY_INTENT PendingIntent is added, unlike Play's answer.
        bundle.putInt("RESPONSE_CODE", 0);
        return bundle;
    }
}
