/*
 * Dialog button listener that does nothing when clicked. Its constructor takes the payment-verify
 * task and keeps no field.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Coin3Buy;

public class NoopCoin3VerifyClick implements DialogInterface.OnClickListener {
    public NoopCoin3VerifyClick(Coin3Buy.GooglePayVerifyTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
