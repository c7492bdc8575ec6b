/*
 * Paging trigger for FriendListFragment's list. When a scroll reaches the last row it starts a
 * LoadFriendsTask, and it uses the fragment's loading flag so one scroll burst starts only one
 * load.
 */
package app.chat.ui;

import android.widget.AbsListView;

public class ScrollLoadListener3 implements AbsListView.OnScrollListener {

	public final FriendListFragment fragment;

	public ScrollLoadListener3(FriendListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page once the last row is visible after scrolling past the first row.
		if ((firstVisibleItem > 0)) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (!fragment.loading) {
					// Set before the task starts, so the many onScroll calls that fire while it
					// runs skip this block.
					fragment.loading = true;
					fragment.getActivity();
					fragment.new LoadFriendsTask().execute(new String[0]);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
