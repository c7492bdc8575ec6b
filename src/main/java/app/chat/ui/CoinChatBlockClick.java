/*
 * Click handler for the block pane's confirm button in the coin chat dialog. It gives the user
 * number captured at construction to a new BlockTask on the owning TalkListFragment.
 */
package app.chat.ui;

import android.view.View;

/**
 * Each click starts a new BlockTask for the captured user, so repeated clicks start repeated tasks.
 */
public class CoinChatBlockClick implements View.OnClickListener {
    public final TalkListFragment owner;
    public final String userSno;

    public CoinChatBlockClick(TalkListFragment owner, String userSno) {
        this.owner = owner;
        this.userSno = userSno;
    }

    @Override
    public void onClick(View view) {
        owner.new BlockTask().execute(new String[]{this.userSno});
    }
}
