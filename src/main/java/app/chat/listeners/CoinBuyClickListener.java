/*
 * Dialog click handler for the gift task that opens the coin purchase screen when AppUtil allows
 * buying coins, or else shows an information dialog.
 */
package app.chat.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Chat2Ac;
import kr.fendalia.chat.activi.Coin3Buy;

import app.util.AppUtil;

public class CoinBuyClickListener implements DialogInterface.OnClickListener {

    public final Chat2Ac.SendGiftTask owner;

    public CoinBuyClickListener(Chat2Ac.SendGiftTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A true result leaves the current screen for Coin3Buy, while a false result stays on it
        // and only shows the notice.
        if ( AppUtil.canBuyCoins(Chat2Ac.appContext) ) {

            Intent intent = new Intent(owner.outer, Coin3Buy.class);
            owner.outer.startActivity(intent);

        } else {
            // The confirm button's handler is empty, so pressing it just closes the notice.
            new AlertDialog.Builder(owner.outer, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_google)
                    .setPositiveButton(R.string.confirm, (d, w) -> {
                    })
                    .show();
        }
    }
}
