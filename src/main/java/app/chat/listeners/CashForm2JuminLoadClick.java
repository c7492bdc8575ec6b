/*
 * Dialog button handler that starts a new CashInfoTask on the delete task's parent activity when
 * clicked.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.CashForm2Jumin;

public class CashForm2JuminLoadClick implements DialogInterface.OnClickListener {
    private final CashForm2Jumin.CashDeleteTask owner;
    public CashForm2JuminLoadClick(CashForm2Jumin.CashDeleteTask owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new inner task object is made on each click, and the empty array passes it no
        // parameters.
        owner.parent.new CashInfoTask().execute(new String[]{});
    }
}
