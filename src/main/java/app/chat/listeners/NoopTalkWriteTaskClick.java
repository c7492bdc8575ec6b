/*
 * Dialog button listener with an empty click handler. The TalkWriteTask passed to its constructor
 * is discarded.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteNormal;

public class NoopTalkWriteTaskClick implements DialogInterface.OnClickListener {
    public NoopTalkWriteTaskClick(TalkWriteNormal.TalkWriteTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
