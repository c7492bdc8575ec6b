/*
 * Dialog click handler with an empty body; the permit task passed to the constructor is not kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteCoin;

public class TalkEmptyListener implements DialogInterface.OnClickListener {

    public TalkEmptyListener(TalkWriteCoin.PermitTalkTask task) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
