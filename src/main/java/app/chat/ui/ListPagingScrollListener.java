/*
 * Pages a BangFragment list by starting one LoadListTask per arrival at the end; loadingMore,
 * shared with the fragment, blocks further starts until it is false again.
 */
package app.chat.ui;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Starts the fragment's LoadListTask when the list is scrolled to its end.
 */
public class ListPagingScrollListener implements AbsListView.OnScrollListener {
    public final BangFragment fragment;

    public ListPagingScrollListener(BangFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first 12, visible 8, total 20 fires; firstVisibleItem > 0 keeps a list that fits on
        // screen from firing.
        if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (!fragment.loadingMore) {
                fragment.loadingMore = true;
                Context context = fragment.getActivity();
                fragment.new LoadListTask().execute();
            }
        }
    }
}
