/*
 * Negative-button handler on the dialog raised by StartAc.ServerCheckTask. It either continues the
 * launch through StartAc.routeToNextScreen or closes the launch screen.
 */
package app.chat.core;

import android.content.DialogInterface;

import kr.fendalia.chat.StartAc;

public class CancelListener implements DialogInterface.OnClickListener {
    /**
     * The task whose parent activity supplies openApp and is routed or finished.
     */
    public final StartAc.ServerCheckTask owner;

    public CancelListener(StartAc.ServerCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The update may be skipped only when openApp is "Y"; otherwise the app closes.
        if (owner.parent.openApp.equals("Y")) {
            StartAc.routeToNextScreen(owner.parent);
        } else {
            owner.parent.finish();
        }
    }
}
