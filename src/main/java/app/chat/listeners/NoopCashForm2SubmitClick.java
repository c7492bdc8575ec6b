/*
 * Dialog button listener with an empty onClick. The submit task given to its constructor is not
 * kept anywhere.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.CashForm2Jumin;

public class NoopCashForm2SubmitClick implements DialogInterface.OnClickListener {
    public NoopCashForm2SubmitClick(CashForm2Jumin.CashSubmitTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
