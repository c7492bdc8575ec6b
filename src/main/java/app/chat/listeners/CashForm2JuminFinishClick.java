/*
 * Dialog button handler that closes the activity reached through the cash-info task's parent
 * field, whatever button index it gets.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.CashForm2Jumin;

public class CashForm2JuminFinishClick implements DialogInterface.OnClickListener {
    private final CashForm2Jumin.CashInfoTask owner;
    public CashForm2JuminFinishClick(CashForm2Jumin.CashInfoTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.parent.finish();
    }
}
