/*
 * Button handler for TalkWriteCoin that dismisses permitDialog. The field is left set, so it still
 * refers to the closed dialog.
 */
package app.chat.listeners;

import android.view.View;

import kr.fendalia.chat.activi.TalkWriteCoin;

/**
 * Closes the permit dialog if it exists. It may not have been created yet.
 */
public class TalkCoinDialogDismissListener implements View.OnClickListener {

    public final TalkWriteCoin talkCoin;

    public TalkCoinDialogDismissListener(TalkWriteCoin talkCoin) {
        this.talkCoin = talkCoin;
    }

    @Override
    public void onClick(View v) {
        if (talkCoin.permitDialog != null) {
            talkCoin.permitDialog.dismiss();
        }
    }
}
