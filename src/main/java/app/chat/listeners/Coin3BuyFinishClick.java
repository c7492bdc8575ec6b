/*
 * Dialog button handler that closes the activity reached through the payment-verify task,
 * whichever button index it gets.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Coin3Buy;

public class Coin3BuyFinishClick implements DialogInterface.OnClickListener {
    private final Coin3Buy.GooglePayVerifyTask owner;
    public Coin3BuyFinishClick(Coin3Buy.GooglePayVerifyTask o) { owner = o; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.parent.finish();
    }
}
