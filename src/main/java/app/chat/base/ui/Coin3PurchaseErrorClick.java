/*
 * Dialog button handler that takes all its behaviour from Coin3SkuErrorClick: it dismisses the
 * progress dialog and clears the purchasing flag.
 */
package app.chat.base.ui;

import kr.fendalia.chat.activi.Coin3Buy;

/**
 * Closes the purchase progress after a purchase was left pending by Google Play, as after a missing product.
 */
public class Coin3PurchaseErrorClick extends Coin3SkuErrorClick {

    public Coin3PurchaseErrorClick(Coin3Buy buy) {
        super(buy);
    }
}
