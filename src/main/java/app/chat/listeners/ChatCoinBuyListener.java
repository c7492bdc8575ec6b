/*
 * Dialog click handler that opens the coin purchase screen when AppUtil allows buying coins, and
 * otherwise shows an information dialog instead.
 */
package app.chat.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Chat2Ac;
import kr.fendalia.chat.activi.Coin3Buy;

import app.util.AppUtil;

public class ChatCoinBuyListener implements DialogInterface.OnClickListener {

    public final Chat2Ac.SendMessageTask holder;

    public ChatCoinBuyListener(Chat2Ac.SendMessageTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The check decides the whole outcome: true starts Coin3Buy from the outer activity, false
        // never leaves the current screen.
        if ( AppUtil.canBuyCoins(Chat2Ac.appContext) ) {
            Intent coin3Buy = new Intent(holder.outer, Coin3Buy.class);
            holder.outer.startActivity(coin3Buy);

        } else {
            // The confirm button has an empty handler, so pressing it only closes this notice.
            new AlertDialog.Builder(holder.outer, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.info_google)
                    .setPositiveButton(R.string.confirm, (d, w) -> {
                    })
                    .show();
        }
    }
}
