/*
 * Dialog button handler for the result of a PermitDeleteTask; pressing it only lets AlertDialog
 * close the dialog as it does by default.
 */
package app.chat.core.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.TalkWriteNormal;

/**
 * An empty click handler; the delete task passed in is not kept.
 */
public class PermitDeleteOkClick implements DialogInterface.OnClickListener {
    public PermitDeleteOkClick(TalkWriteNormal.PermitDeleteTask holder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
