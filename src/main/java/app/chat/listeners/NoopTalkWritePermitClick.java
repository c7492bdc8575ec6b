/*
 * Dialog button listener that does nothing on click. Its constructor accepts the permit task and
 * keeps no reference.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteNormal;

public class NoopTalkWritePermitClick implements DialogInterface.OnClickListener {
    public NoopTalkWritePermitClick(TalkWriteNormal.PermitTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
