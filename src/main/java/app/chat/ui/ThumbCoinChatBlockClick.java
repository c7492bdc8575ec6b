/*
 * Listens for clicks and starts a new BlockUserTask on the given TalkThumbFragment for one user
 * sno. Both the fragment and the sno are fixed when the listener is built.
 */
package app.chat.ui;

import android.view.View;

public class ThumbCoinChatBlockClick implements View.OnClickListener{
    public final TalkThumbFragment screen;
    public final String userSno;

    public ThumbCoinChatBlockClick(TalkThumbFragment screen, String userSno){
        this.screen = screen;
        this.userSno = userSno;
    }
    @Override
    public void onClick(View view){
        // A new BlockUserTask is created on every click, because an AsyncTask can run only once. The
        // userSno is fixed at construction.
        this.screen.new BlockUserTask().execute(userSno);
    }
}
