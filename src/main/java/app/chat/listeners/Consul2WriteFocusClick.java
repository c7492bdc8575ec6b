/*
 * Dialog button handler that moves keyboard focus to the content field of the Consul2Write screen.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Consul2Write;

public class Consul2WriteFocusClick implements DialogInterface.OnClickListener {
    private final Consul2Write consul;
    public Consul2WriteFocusClick(Consul2Write parent) { consul = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        consul.contentEdit.requestFocus();
    }
}
