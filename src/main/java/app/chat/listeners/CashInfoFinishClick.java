/*
 * Dialog button handler that closes the activity held by the info request task, whatever button
 * index it gets.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Cash2Info;

public class CashInfoFinishClick implements DialogInterface.OnClickListener {
    private final Cash2Info.RequestTask owner;
    public CashInfoFinishClick(Cash2Info.RequestTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.parent.finish();
    }
}
