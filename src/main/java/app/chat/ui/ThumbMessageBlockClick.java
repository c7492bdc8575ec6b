/*
 * Links one user sno to a TalkThumbFragment so that a tapped view can send a block request through
 * that fragment. Both references are final and never change after construction.
 */
package app.chat.ui;

import android.view.View;

/**
 * Runs BlockUserTask for the given user on each click.
 */
public class ThumbMessageBlockClick implements View.OnClickListener {
    public final TalkThumbFragment fragment;
    public final String userSno;

    public ThumbMessageBlockClick(TalkThumbFragment fragment, String userSno) {
        this.fragment = fragment;
        this.userSno = userSno;
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new task, since an AsyncTask instance can execute only once.
        fragment.new BlockUserTask().execute(userSno);
    }
}
