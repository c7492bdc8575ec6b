/*
 * Item click handler for the notice list that opens the web notice activity for the tapped row. It
 * passes the row's title field under "wr_id" and the activity's boTable under "bo_table".
 */
package app.chat.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.NoticeEntry;
import kr.fendalia.chat.activi.Notice2Ac;
import kr.fendalia.chat.activi.Notice2Web;

public class Notice2ItemClick implements AdapterView.OnItemClickListener {
    private final Notice2Ac activity;
    public Notice2ItemClick(Notice2Ac parent) { activity = parent; }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are cast to NoticeEntry, so the list adapter must hold only NoticeEntry
        // rows.
        NoticeEntry reportInfo = (NoticeEntry) parent.getAdapter().getItem(position);
        Intent intent = new Intent(activity, Notice2Web.class);
        // The entry's title field is what goes out under the wr_id key.
        intent.putExtra("wr_id", reportInfo.title);
        intent.putExtra("bo_table", activity.boTable);
        activity.startActivity(intent);
    }
}
