/*
 * Scroll listener that pages a list in the info activity. When the last row comes into view, it
 * starts one request task, guarded by the activity's shared loading flag.
 */
package app.chat.listeners;

import android.widget.AbsListView;

import kr.fendalia.chat.activi.Cash2Info;

public class CashInfoScrollListener implements AbsListView.OnScrollListener {
    private final Cash2Info info;

    public CashInfoScrollListener(Cash2Info info) {
        this.info = info;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Load the next page once the end of the list is visible
        if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            // The flag is set true here and never cleared in this class, so the task side must
            // clear it for later pages to load.
            if (!info.loading) {
                info.loading = true;
                info.new RequestTask().execute();
            }

        }
    }
}
