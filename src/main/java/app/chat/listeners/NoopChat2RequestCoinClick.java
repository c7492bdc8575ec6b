/*
 * Dialog button listener with an empty onClick. The request-coin task passed to its constructor is
 * not retained.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class NoopChat2RequestCoinClick implements DialogInterface.OnClickListener {
    public NoopChat2RequestCoinClick(Chat2Ac.RequestCoinTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
