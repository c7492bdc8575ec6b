/*
 * Closes the TalkWriteNormal activity passed to the constructor by calling finish on it when the
 * view is clicked.
 */
package kr.fendalia.chat.activi;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    private final TalkWriteNormal activity;

    public BackClickListener(TalkWriteNormal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
