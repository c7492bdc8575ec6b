/*
 * Dialog button listener with an empty click method. The write task given to its constructor is
 * not kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Consul2Write;

public class NoopConsul2WriteTaskClick implements DialogInterface.OnClickListener {
    public NoopConsul2WriteTaskClick(Consul2Write.WriteTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
