/*
 * Dialog button handler that ends StartAc by finishing the server-check task's parent activity,
 * whichever button was pressed.
 */
package app.chat.core;

import android.content.DialogInterface;

import kr.fendalia.chat.StartAc;

public class CloseListener implements DialogInterface.OnClickListener {
    public final StartAc.ServerCheckTask owner;

    public CloseListener(StartAc.ServerCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The server refused the start, so the launch screen closes.
        owner.parent.finish();
    }
}
