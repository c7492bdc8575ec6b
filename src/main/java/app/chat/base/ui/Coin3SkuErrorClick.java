/*
 * Button handler that ends a purchase attempt by closing and forgetting Coin3Buy's progress dialog
 * and clearing its purchasing flag, so a new purchase can begin.
 */
package app.chat.base.ui;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Coin3Buy;

/**
 * Closes the purchase progress after the Play product details were missing; no purchase runs.
 */
public class Coin3SkuErrorClick implements DialogInterface.OnClickListener {
    private final Coin3Buy buy;

    public Coin3SkuErrorClick(Coin3Buy buy) {
        this.buy = buy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field is nulled after dismiss so later checks see no open dialog. A click with no
        // dialog still clears the flag.
        if (buy.progressDialog != null) {
            buy.progressDialog.dismiss();
            buy.progressDialog = null;
        }
        buy.purchasing = false;
    }
}
