package app.chat.ui;

import android.view.View;

public class RequestClick implements View.OnClickListener {
    public final TalkListFragment owner;
    public final String url;

    public RequestClick(TalkListFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Starts a fresh BlockTask on every tap, since an AsyncTask instance can execute only
        // once.
        owner.new BlockTask().execute(new String[]{url});
    }
}
