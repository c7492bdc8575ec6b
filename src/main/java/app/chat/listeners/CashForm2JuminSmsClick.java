/*
 * Dialog button handler that moves from this form to the SMS form. It passes the parent's cash
 * serial under "cash_sno", launches the SMS activity, closes the current activity and sets a slide
 * transition.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.CashForm2Jumin;
import kr.fendalia.chat.activi.CashForm2KoreaSms;

public class CashForm2JuminSmsClick implements DialogInterface.OnClickListener {
    private final CashForm2Jumin.CashSubmitTask owner;
    public CashForm2JuminSmsClick(CashForm2Jumin.CashSubmitTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.parent, CashForm2KoreaSms.class);
        intent.putExtra("cash_sno", owner.parent.cashSerial);
        owner.parent.startActivityForResult(intent, 334);
        owner.parent.finish();
        // This is set after finish so the slide animations replace the default transition for this
        // exit.
        owner.parent.overridePendingTransition(R.anim.slide_100to0, R.anim.slide_0to_100);
    }
}
