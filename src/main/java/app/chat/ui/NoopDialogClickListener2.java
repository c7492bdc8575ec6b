/*
 * Dialog click handler with an empty body; the owning TalkSendTask argument is accepted but not
 * stored.
 */
package app.chat.ui;

import android.content.DialogInterface;

public class NoopDialogClickListener2 implements DialogInterface.OnClickListener {
    public NoopDialogClickListener2(TalkThumbFragment.TalkSendTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
