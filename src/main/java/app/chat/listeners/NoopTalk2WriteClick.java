/*
 * Dialog button listener whose onClick is empty. The Talk2Write activity argument is not stored.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Talk2Write;

public class NoopTalk2WriteClick implements DialogInterface.OnClickListener {
    public NoopTalk2WriteClick(Talk2Write parent) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
