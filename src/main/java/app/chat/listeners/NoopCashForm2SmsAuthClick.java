/*
 * Dialog button listener that does nothing when clicked. Its constructor takes the SMS auth task
 * and discards it.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.CashForm2KoreaSms;

public class NoopCashForm2SmsAuthClick implements DialogInterface.OnClickListener {
    public NoopCashForm2SmsAuthClick(CashForm2KoreaSms.AuthTask task) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
