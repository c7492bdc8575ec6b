/*
 * Dialog click handler with an empty body; the delete task passed to the constructor is not kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteCoin;

public class TalkWriteEmptyListener implements DialogInterface.OnClickListener {
    public TalkWriteEmptyListener(TalkWriteCoin.DeleteTalkTask holder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
