/*
 * Scroll listener that asks a UserThumFragment for another page through LoadUsersTask once the
 * list is scrolled to its end.
 */
package app.chat.ui;

import android.widget.AbsListView;

public class PagedScrollListener implements AbsListView.OnScrollListener {

	public final UserThumFragment fragment;
	
	public PagedScrollListener(UserThumFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 마지막 줄 계산하여 설정
		if ((firstVisibleItem > 0)) {
			// Matches only when the visible window reaches the last item. For example, rows 8 to
			// 19 of 20 give 8 plus 12 equals 20.
			if (firstVisibleItem+visibleItemCount == totalItemCount) {
				if (!fragment.loading) {
					// The flag is raised before the task starts, so repeated scroll events at the
					// bottom start no second request.
					fragment.loading = true;
					
					// 다음  페이지 로딩
					fragment.getActivity();
					fragment.new LoadUsersTask().execute();
				}
			}
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	} 	
}
