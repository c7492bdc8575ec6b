package app.chat.ui;

import android.view.View;

public class SearchTaskListener implements View.OnClickListener{
    public final TalkThumbFragment screen;
    public final String query;

    public SearchTaskListener(TalkThumbFragment screen, String query){
        this.screen = screen;
        this.query = query;
    }
    @Override
    public void onClick(View view){
        // A new BlockUserTask is created on every click, because an AsyncTask can run only once. The
        // query is fixed at construction.
        this.screen.new BlockUserTask().execute(query);
    }
}
