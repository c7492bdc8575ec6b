/*
 * Dialog button listener with an empty click method. The delete task passed to the constructor is
 * not stored.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.CashForm2Jumin;

public class NoopCashForm2JuminClick implements DialogInterface.OnClickListener {
    public NoopCashForm2JuminClick(CashForm2Jumin.CashDeleteTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
