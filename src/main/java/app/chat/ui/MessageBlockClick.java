/*
 * Block button handler for the free message dialog. It passes the user number captured at
 * construction to the owning fragment's BlockTask, which posts the block request and reloads the
 * list when it succeeds.
 */
package app.chat.ui;

import android.view.View;

public class MessageBlockClick implements View.OnClickListener {
    public final TalkListFragment owner;
    public final String userSno;

    public MessageBlockClick(TalkListFragment owner, String userSno) {
        this.owner = owner;
        this.userSno = userSno;
    }

    @Override
    public void onClick(View v) {
        // Starts a fresh BlockTask on every tap, since an AsyncTask instance can execute only
        // once.
        owner.new BlockTask().execute(new String[]{userSno});
    }
}
