/*
 * Scroll listener that starts the next BlockListTask of a BlockListFragment when the last list row
 * comes into view.
 */
package app.chat.ui;

import android.widget.AbsListView;

public class BlockListScrollListener implements AbsListView.OnScrollListener {

	public final BlockListFragment fragment;
	
	public BlockListScrollListener(BlockListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 마지막 줄 계산하여 설정
		if ((firstVisibleItem > 0)) {
			// True when the last visible row is the last item. For example, first 5 plus 10
			// visible equals 15 items.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (!fragment.loading) {
					// Setting this before starting the task makes later scroll callbacks skip
					// until the fragment clears it.
					fragment.loading = true;

					// 다음 페이지 로딩
					fragment.getActivity();
					fragment.new BlockListTask().execute();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}	
}
