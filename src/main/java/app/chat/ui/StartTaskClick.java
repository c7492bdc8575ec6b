package app.chat.ui;

import android.view.View;

/**
 * Each click starts a new BlockTask for the captured url, so repeated clicks start repeated tasks.
 */
public class StartTaskClick implements View.OnClickListener {
    public final TalkListFragment owner;
    public final String url;

    public StartTaskClick(TalkListFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        owner.new BlockTask().execute(new String[]{this.url});
    }
}
