/*
 * Dialog button listener whose click body is empty. The chat activity argument is accepted and
 * dropped.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Chat2Ac;

public class NoopChat2ClickListener implements DialogInterface.OnClickListener {
    public NoopChat2ClickListener(Chat2Ac activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
