/*
 * Scroll handler that starts loading older chat messages once the list's first row becomes
 * visible.
 */
package app.chat.listeners;

import android.widget.AbsListView;

import kr.fendalia.chat.activi.Chat2Ac;

public class ChatScrollListener implements AbsListView.OnScrollListener {

    public final Chat2Ac activity;

    public ChatScrollListener(Chat2Ac activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // autoScroll is a guard flag: once it is set, later scrolls to the top start no new load
        // until something clears it.
        if (firstVisibleItem == 0 && !activity.autoScroll) {
            activity.autoScroll = true;
            // Stores the row count before older rows are added, e.g. 40 rows when the top is
            // reached gives an offset of 40.
            activity.scrollOffset = totalItemCount;
            activity.new LoadOlderMessagesTask().execute();
        }
    }
}
