/*
 * Click handler that closes the TalkWriteCoin screen it was built with, by finishing that activity
 * on any click.
 */
package kr.fendalia.chat.activi;

import android.view.View;

public class BackButtonListener implements View.OnClickListener {
    public final TalkWriteCoin activity;

    public BackButtonListener(TalkWriteCoin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
