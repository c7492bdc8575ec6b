/*
 * Dialog button listener with no click behavior. The talk submit task passed in is dropped.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Talk2Write;

public class NoopTalk2SubmitClick implements DialogInterface.OnClickListener {
    public NoopTalk2SubmitClick(Talk2Write.SubmitTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
