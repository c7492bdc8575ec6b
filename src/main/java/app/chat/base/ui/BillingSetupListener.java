/*
 * Reacts to the billing client's connection result. On success it asks Google Play for the in-app
 * product details of every code in Coin3Buy.products. When the details arrive, it stores each one
 * on the matching product and writes its price into the label at the same list index. Coin3Buy
 * owns the products, the billing client and the labels, and this listener only reads and fills
 * them.
 */
package app.chat.base.ui;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import kr.fendalia.chat.activi.Coin3Buy;

/**
 * When the billing client is connected, loads the Play product details of the screen's products
 * into Product.skuDetails, which the purchase flow needs, and shows their prices.
 */
public class BillingSetupListener implements BillingClientStateListener {
    /**
     * The screen whose products, billing client and price labels are read and filled.
     */
    private final Coin3Buy buy;

    public BillingSetupListener(Coin3Buy buy) {
        this.buy = buy;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // A failed setup leaves every product's skuDetails and every label unchanged.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // One code per product, in list order, all queried as in-app items.
        List<String> codes = new ArrayList<String>();
        for (Coin3Buy.Product product : buy.products) {
            codes.add(product.productCode);
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(codes).setType(BillingClient.SkuType.INAPP).build();
        buy.billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult skuResult, List<SkuDetails> skuDetailsList) {
                // A failed query or a null list leaves every product without details.
                if (skuResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                    return;
                }
                // The price labels follow the product order of the screen's boxes.
                TextView[] priceLabels = {buy.priceLabel3000, buy.priceLabel4500, buy.priceLabel5000,
                        buy.priceLabel10000, buy.priceLabel30000, buy.priceLabel100000};
                // Each returned detail is matched by SKU against every product, so a product with
                // no returned detail keeps its old skuDetails. The product's index picks the
                // label; for example, the product at index 2 gets its price in priceLabel5000.
                for (SkuDetails details : skuDetailsList) {
                    for (int i = 0; i < buy.products.size(); i++) {
                        Coin3Buy.Product product = buy.products.get(i);
                        if (product.productCode.equals(details.getSku())) {
                            product.skuDetails = details;
                            priceLabels[i].setText(details.getPrice());
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing happens on disconnect; no reconnect is started here.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }
}
