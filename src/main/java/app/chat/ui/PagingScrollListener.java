/*
 * Pages a UserSearchFragment list by starting one LoadUsersTask per arrival at the end; loading,
 * shared with the fragment, blocks further starts until it is false again.
 */
package app.chat.ui;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Starts the fragment's LoadUsersTask when the list is scrolled to its end.
 */
public class PagingScrollListener implements AbsListView.OnScrollListener {
    public final UserSearchFragment fragment;

    public PagingScrollListener(UserSearchFragment fragment) {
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
            if (!fragment.loading) {
                fragment.loading = true;
                Context context = fragment.getActivity();
                fragment.new LoadUsersTask().execute();
            }
        }
    }
}
