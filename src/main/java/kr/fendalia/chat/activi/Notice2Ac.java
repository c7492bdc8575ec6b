/*
 * Lists the notices of one board page by page. onCreate builds an ArrayAdapter over the shared
 * items list and starts NoticePageTask with loading set. The task increments page in the
 * background and requests that page. Back on the main thread, it appends the rows, refreshes the
 * adapter and recomputes loading from success and pageEnd. The click and scroll listeners receive
 * this activity, so these public fields are their shared state.
 */
package kr.fendalia.chat.activi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.Notice2ItemClick;
import app.chat.listeners.NoticeScrollListener;
import app.model.NoticeEntry;
import app.net.ApiClient;
import app.ui.widget.ProgressDialog2;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice list of the board in the bo_table extra, one page per request; a row opens Notice2Web.
 */
public class Notice2Ac extends BaseActivity {
    /**
     * The board name sent as bo_table, which is notice when the extra is missing.
     */
    public String boTable;
    /**
     * Set before the first execute, so no second request starts before the first one returns.
     */
    public boolean loading;
    /**
     * page counts requested pages from 0, so the first task asks for page 1. success and pageEnd
     * hold the last reply's values and keep their old values when a reply lacks them.
     */
    public int page, pageEnd, success;
    public ListView listView;
    /**
     * The adapter wraps this same list, so rows are added here and then announced with
     * notifyDataSetChanged; the list changes only on the main thread.
     */
    public ArrayList<NoticeEntry> items = new ArrayList<NoticeEntry>();
    public ArrayAdapter<NoticeEntry> adapter;
    public ProgressDialog2 progressDialog;

    /** A row: title holds the notice id (wr_id), subject is what the list shows. */
    public static class NoticeItem extends NoticeEntry {
        public String subject;

        @Override
        public String toString() {
            // ArrayAdapter with simple_list_item_1 shows toString, so the row text is the subject,
            // not the id held in title.
            return subject;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice2ac);
        ((TextView) findViewById(R.id.txt_page_title)).setText(R.string.notice2_title);
        ((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        boTable = getIntent().getStringExtra("bo_table");
        if (boTable == null) boTable = "notice";

        listView = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<NoticeEntry>(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new Notice2ItemClick(this));
        listView.setOnScrollListener(new NoticeScrollListener(this));

        loading = true;
        new NoticePageTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainAc.isRefreshPending = true;
    }

    public class NoticePageTask extends AsyncTask<String, Void, String> {
        public JSONObject response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Cancelable, so the back key can close the spinner while the request continues.
            progressDialog = ProgressDialog2.showProgress(Notice2Ac.this, true);
        }

        @Override
        public String doInBackground(String... args) {
            // page advances before the request is sent, so even a failed request moves the next
            // task on to the following page.
            page++;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bo_table", boTable);
            params.put("page", "" + page);
            params.put("user_sno", AppUtil.getPref(Notice2Ac.this, "user_sno"));
            params.put("user_uuid", AppUtil.getPref(Notice2Ac.this, "user_uuid"));
            params.put("user_device", "A");
            params.put("user_app_code", "CS3");
            response = ApiClient.requestJson(Notice2Ac.this, "app2", new StringBuilder(), "/chat/notice_list.php", params);
            if (response != null) {
                try {
                    success = response.getInt("success");
                    // A reply missing either key logs the exception and leaves the earlier values
                    // in place.
                    pageEnd = response.getInt("pageEnd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) progressDialog.dismiss();
            // Returning here leaves loading true, so no further page is requested after a failed
            // request.
            if (response == null) {
                AppUtil.showMessage(Notice2Ac.this, getString(R.string.internet_nogood));
                return;
            }
            if (success == 1) {
                try {
                    // If a row lacks wr_id or wr_subject, the loop stops there; rows added before
                    // it stay, and the adapter is still refreshed.
                    JSONArray list = response.getJSONArray("data_list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject row = list.getJSONObject(i);
                        NoticeItem item = new NoticeItem();
                        item.title = row.getString("wr_id");
                        item.subject = row.getString("wr_subject");
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
            // After the last page (or a failed one) loading stays set, so scrolling asks for no more.
            loading = success != 1 || pageEnd == 1;
        }
    }
}
