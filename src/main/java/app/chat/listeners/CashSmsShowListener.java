/*
 * Dialog click handler that reveals two hidden sections of the outer screen and moves input focus
 * into the authentication field, so the user can type right away.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.view.View;

import kr.fendalia.chat.activi.CashForm2KoreaSms;

public class CashSmsShowListener implements DialogInterface.OnClickListener {

    public final CashForm2KoreaSms.SmsRequestTask holder;

    public CashSmsShowListener(CashForm2KoreaSms.SmsRequestTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both layouts are set to VISIBLE before focus is requested, because a view inside a
        // hidden layout cannot take focus.
        holder.outer.authLayout.setVisibility(View.VISIBLE);
        holder.outer.saveLayout.setVisibility(View.VISIBLE);
        holder.outer.authEdit.requestFocus();
    }
}
