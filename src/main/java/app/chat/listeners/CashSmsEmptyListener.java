/*
 * Dialog click handler with an empty body, so choosing the button it is attached to runs no code
 * of its own.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.CashForm2KoreaSms;

public class CashSmsEmptyListener implements DialogInterface.OnClickListener {
    public CashSmsEmptyListener(CashForm2KoreaSms.SmsRequestTask holder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
