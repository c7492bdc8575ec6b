/*
 * Dialog button handler that puts keyboard focus into the Talk2Write activity's content field.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Talk2Write;

public class Talk2WriteFocusClick implements DialogInterface.OnClickListener {
    private final Talk2Write talk;
    public Talk2WriteFocusClick(Talk2Write parent) { talk = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        talk.contentEdit.requestFocus();
    }
}
