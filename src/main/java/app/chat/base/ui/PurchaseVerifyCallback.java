/*
 * Carries the fields of one Play purchase from the point it is consumed to the server verification
 * step. When the consume call reports back, the work moves onto the activity's UI thread. On
 * success it starts Coin3Buy's GooglePayVerifyTask with the stored fields in a fixed order. On
 * failure it closes the progress dialog and shows an error toast.
 */
package app.chat.base.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import app.util.AppUtil;
import kr.fendalia.chat.activi.Coin3Buy;

/**
 * Receives the consume result of a Play purchase. Once consumed, the purchase is sent to the
 * server for verification, which grants the points.
 */
public class PurchaseVerifyCallback implements ConsumeResponseListener {
    private final Coin3Buy buy;
    private final Coin3Buy.Product product;
    /**
     * Purchase fields captured when the callback is built and passed to the verify task unchanged.
     */
    private final String productCode, orderId, originalJson, signature, purchaseToken, developerPayload;

    public PurchaseVerifyCallback(Coin3Buy buy, Coin3Buy.Product product, String productCode, String orderId,
                                  String originalJson, String signature, String purchaseToken, String developerPayload) {
        this.buy = buy;
        this.product = product;
        this.productCode = productCode;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    @Override
    public void onConsumeResponse(final BillingResult result, String token) {
        // Runs on the UI thread because the task start, the dialog and the toast are all UI work.
        buy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // debug_mode "N": a store purchase, not a test one.
                    buy.new GooglePayVerifyTask(product).execute(productCode, orderId, originalJson, signature,
                            purchaseToken, developerPayload, "N");
                } else {
                    // No verification task starts on failure, so no points are granted for this
                    // purchase.
                    if (buy.progressDialog != null) {
                        buy.progressDialog.dismiss();
                    }
                    AppUtil.showToast(buy, "결제 처리중 오류가 발생 하였습니다.");
                }
            }
        });
    }
}
