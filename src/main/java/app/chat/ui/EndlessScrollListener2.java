package app.chat.ui;

import android.widget.AbsListView;

/**
 * Starts the owner's UserLoadTask when the last row of the list becomes visible.
 */
public class EndlessScrollListener2 implements AbsListView.OnScrollListener {

    public final UserRowsFragment owner;

    public EndlessScrollListener2(UserRowsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // load the next page once the last row becomes visible
        if(firstVisibleItem > 0) {
            if(firstVisibleItem + visibleItemCount == totalItemCount && owner.loading == false) {
                // Set before starting so further scroll events do not start a second task.
                owner.loading = true;
                owner.getActivity();
                owner.new UserLoadTask().execute(new String[0]);
            }

        }

    }

}
