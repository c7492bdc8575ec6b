/*
 * Starts loading the next page of a PointListFragment when its list is scrolled to the last row,
 * using the fragment's isLoading flag so only one load runs at a time.
 */
package app.chat.ui;

import android.widget.AbsListView;

// Scroll List
public class EndlessScrollListener implements AbsListView.OnScrollListener {

    public final PointListFragment fragment;

    public EndlessScrollListener(PointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows that all fit never trigger a load (first 0, 5 visible of 5 total); first 3 with 7
        // visible of 10 does.
        if (firstVisibleItem > 0 &&
                (visibleItemCount + firstVisibleItem) == totalItemCount &&
                !fragment.isLoading) {
            fragment.isLoading = true;
            fragment.getActivity();
            fragment.new PointLoadTask().execute(new String[0]);
        }
    }
}
