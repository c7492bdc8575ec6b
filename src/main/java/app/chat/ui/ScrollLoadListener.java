/*
 * Loads more talks when the list is scrolled to its end. A new LoadTalksTask starts only if no
 * load is already marked in progress on the owner.
 */
package app.chat.ui;

import android.widget.AbsListView;

public class ScrollLoadListener implements AbsListView.OnScrollListener {
    public final TalkListFragment owner;

    public ScrollLoadListener(TalkListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with first=10, visible=5 and total=15, a load starts. A list that fits on
        // screen keeps first at 0 and never triggers one.
        if (firstVisibleItem > 0 && visibleItemCount + firstVisibleItem == totalItemCount && !this.owner.loading) {
            // The flag is set before execute so that repeated scroll callbacks cannot queue
            // duplicate tasks.
            this.owner.loading = true;
            this.owner.getActivity();
            this.owner.new LoadTalksTask().execute(new String[0]);
        }
    }
}
