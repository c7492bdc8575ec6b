package app.chat.ui;

import android.view.View;

/**
 * Runs UrlTask with a fixed URL on each click.
 */
public class TaskStartListener implements View.OnClickListener {
    public final TalkThumbFragment fragment;
    public final String taskUrl;

    public TaskStartListener(TalkThumbFragment fragment, String taskUrl) {
        this.fragment = fragment;
        this.taskUrl = taskUrl;
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new task, since an AsyncTask instance can execute only once.
        fragment.new BlockUserTask().execute(taskUrl);
    }
}
