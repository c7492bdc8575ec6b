/*
 * Dialog click handler with an empty body; the submit task passed to the constructor is not kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteCoin;

public class TalkEmptyListener2 implements DialogInterface.OnClickListener {

    public TalkEmptyListener2(TalkWriteCoin.SubmitTalkTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
