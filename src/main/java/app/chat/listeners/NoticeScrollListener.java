/*
 * Scroll handler that loads the next page of notices when the list is scrolled to its last row.
 */
package app.chat.listeners;

import android.widget.AbsListView;

import kr.fendalia.chat.activi.Notice2Ac;

public class NoticeScrollListener implements AbsListView.OnScrollListener {

    public final Notice2Ac activity;

    public NoticeScrollListener(Notice2Ac activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem > 0 skips lists that fit on one screen, e.g. 5 rows all visible gives
        // 0+5==5 but no load, while 20 rows showing 12..19 give 12+8==20 and do load.
        if ( firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount && !activity.loading) {
            // The flag is set before the task starts, so further scroll events start no second
            // request.
            activity.loading = true;
            activity.new NoticePageTask().execute();
        }
    }
}
