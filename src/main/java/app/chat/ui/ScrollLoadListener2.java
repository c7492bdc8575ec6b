/*
 * Scroll listener that starts loading more talks when the list reaches its bottom, using the
 * owner's isLoading flag to hold off a second load.
 */
package app.chat.ui;

import android.widget.AbsListView;

public class ScrollLoadListener2 implements AbsListView.OnScrollListener {
    private final TalkThumbFragment owner;

    public ScrollLoadListener2(TalkThumbFragment chatListFragment) {
        this.owner = chatListFragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last item is visible and the list is past its first row, e.g. first
        // 10, visible 5, total 15; firstVisibleItem > 0 keeps a list resting at its top from
        // triggering.
        if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount == totalItemCount && 
            !this.owner.isLoading) {
            // Set before the task starts so scroll callbacks in the meantime start no other;
            // nothing here clears it.
            this.owner.isLoading = true;
            this.owner.getActivity();
            
            // Create new TalkListTask instance using nested class syntax
            TalkThumbFragment chatFragment = this.owner;
            chatFragment.new TalkListTask().execute(new String[0]);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No implementation needed - method required by interface
    }
}
