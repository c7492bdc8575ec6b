/*
 * Shows a screen with a paged list of cash-out records and an HTML info block, both loaded from
 * the server. A button leads to a further form only when the agreement box is ticked, and a second
 * button opens the gift screen. Each reload starts the list from scratch: it resets the page
 * counter, creates a new list and adapter, reattaches the scroll listener and runs a RequestTask.
 * The task writes the response, success, message and pageEnd fields of the activity on its
 * background thread. Its UI-thread half then reads those fields and appends rows to the list the
 * adapter shows. onResume calls reload, so the list is fetched again every time the screen returns
 * to the foreground.
 */
package kr.fendalia.chat.activi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.listeners.CashInfoFinishClick;
import app.chat.listeners.CashInfoScrollListener;
import app.chat.listeners.BaseActivity;
import app.ui.widget.DeviceIdentifier;
import app.ui.widget.ProgressDialog2;

import app.net.ApiClient;
import app.util.AppUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cash2Info extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static Context appContext;
    public SwipeRefreshLayout refreshLayout;

    public LinearLayout infoLayout;
    public ProgressDialog2 progressDialog;

    // 내부에서 사용 변수들...
    public String cashInfo, message;
    /**
     * success and pageEnd are filled from the last response; pageEnd of 1 marks the final page.
     */
    public int success, pageEnd;

    /**
     * One row of the cash list, filled from one data_list object in onPostExecute.
     */
    public class CashItem {
        public int point;
        public String userName;
        public String cashOut;
        public String wdate;
    }
    /**
     * Adapter over the record list, inflating row_cash views for the ListView.
     */
    public class CashAdapter extends BaseAdapter {
        public Activity context;
        public List<CashItem> items;

        public CashAdapter(Activity context, List<CashItem> items) {
            this.context = context;
            this.items = items;
        }

        public class ViewHolder {
            public TextView wdateText;
            public TextView pointText;
            public TextView nameText;
            public TextView outText;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row view is inflated only when there is none to recycle; recycled views reuse
            // the holder stored in their tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_cash, null);

                holder = new ViewHolder();
                holder.outText  = (TextView) convertView.findViewById(R.id.txtOut);
                holder.wdateText = (TextView) convertView.findViewById(R.id.txtWdate);
                holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
                holder.pointText = (TextView) convertView.findViewById(R.id.txtPoint);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are read from the activity's items field; reload assigns that same list to the
            // adapter it creates.
            CashItem item = Cash2Info.this.items.get(pos);
            holder.wdateText.setText(item.wdate);
            // Formats the point with US grouping and adds the currency string, so 12345 is shown
            // as "12,345" followed by str_won.
            holder.pointText.setText(NumberFormat.getNumberInstance(Locale.US).format(item.point) + getResources().getString(R.string.str_won));
            // A user_name holding the literal text "null" is shown as empty.
            holder.nameText.setText(item.userName.equals("null")?"":item.userName);
            holder.outText.setText(Html.fromHtml(item.cashOut));

            return convertView;
        }
    }

    // 현금화 리스트
    public CashAdapter adapter;
    public List<CashItem> items;
    public JSONObject response;
    /**
     * Page counter shared with RequestTask. It starts at 0 and is incremented before each request,
     * so the first request asks for page 1.
     */
    public int page = 0;
    /**
     * Cleared once a page's rows have been appended.
     */
    public boolean loading = false;
    public TextView infoText;
    public CheckBox agreeCheck;
    public Button saveButton;

    public ListView listView;

    @Override
    public void onRefresh() { reload(); }
    /**
     * Resets paging and the list, attaches a fresh adapter, then fetches page 1.
     */
    public final void reload() {
        page = 0;
        items = new ArrayList<CashItem>();
        adapter = new CashAdapter(this, items);
        listView.setAdapter(adapter);

        // Reattached here because the listener is removed once the last page has loaded.
        listView.setOnScrollListener(new CashInfoScrollListener(this));

        RequestTask r = new RequestTask();
        r.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_info);

        ((TextView) findViewById(R.id.txt_page_title)).setText(R.string.title_cash);
        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.lay_back);
        layBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Static context used by the dialogs and by the background request.
        appContext = this;

        LinearLayout layList = (LinearLayout) findViewById(R.id.lay_list);
        infoLayout = (LinearLayout)findViewById(R.id.lay_info);
        LinearLayout layLogin = (LinearLayout)findViewById(R.id.lay_login);

        infoText = (TextView) findViewById(R.id.txtInfo);
        agreeCheck   = (CheckBox)findViewById(R.id.tog_never);
        saveButton  = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {


                // Going on to the next form requires the agreement box to be ticked; otherwise a
                // dialog is shown and the click goes no further.
                if (!agreeCheck.isChecked()) {


                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_agree_not)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { agreeCheck.requestFocus();
                                }
                            }).show(); return;
                }
                Intent intent = new Intent(Cash2Info.this, CashForm2Jumin.class);
                startActivity(intent);
            }
        });


        ((Button) findViewById(R.id.btnGift)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent detailIntent = new Intent(appContext, Gifticon2Ac.class);
                startActivity(detailIntent);
            }
        });


        // 현금화 리스트
        listView = (ListView) findViewById(R.id.list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        refreshLayout.post(new Runnable() { @Override public void run() { } });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still running may read appContext, so it is handed the application instead.
        if (appContext == this) appContext = getApplicationContext();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag stays true only while this screen is resumed.
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the flag and then reloads the list from page 1 on every resume, including the first
        // one after onCreate.
        MainAc.isRefreshPending = true;

        // 다시 로드
        reload();
    }

    public class RequestTask extends AsyncTask<String, Void, String> {
        public final Cash2Info parent = Cash2Info.this;
        /**
         * Runs off the UI thread; it advances the shared page counter before building the request.
         */
        @Override
        public String doInBackground(String... strings) {
            // 최초불러오기또는 계속 붙여나가는것을 위해서....
            page++;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page",          "" + page);
            params.put("user_sno",      AppUtil.getPreference(appContext, "user_sno"));
            // The new instance is not kept; only the static deviceId read on the next line is
            // used.
            new DeviceIdentifier(appContext);
            params.put("user_uuid",     DeviceIdentifier.deviceId.toString());
            params.put("user_device",   "A");
            params.put("user_app_code", "CS3");

            StringBuilder builder = new StringBuilder();
            // The response is stored in an activity field so that onPostExecute can read it on the
            // UI thread.
            response = ApiClient.requestJson(appContext, "app2", builder, "/chat/cash_intro.php", params);
            if (response != null) {
                try {
                    // If a key is missing, the exception stops this sequence, and that field and
                    // the ones after it keep their values from the previous request.
                    success  = response.getInt("success");
                    message  = response.getString("message");
                    pageEnd  = response.getInt("pageEnd");
                } catch (JSONException e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Closes the dialog opened in onPreExecute, whatever the outcome.
            if (progressDialog != null) progressDialog.dismiss();

            // A null response is treated as a network failure: a message is shown and the refresh
            // spinner stops.
            if (response == null) {
                AppUtil.showMessage(Cash2Info.this, getString(R.string.internet_nogood));
                refreshLayout.setRefreshing(false);
                return;
            }

            // Only success 1 fills the list; any other value shows the server's message in a
            // dialog.
            if (success == 1) {
                try {
                    cashInfo    = response.getString("cash_info");
                    infoText.setText(Html.fromHtml(cashInfo));
                } catch (JSONException e) { e.printStackTrace(); }



                try {
                    JSONArray dataArray = response.getJSONArray("data_list");

                    // Appends each entry to the current list, so later pages add to earlier ones
                    // until reload replaces the list.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject e = (JSONObject)dataArray.get(i);

                        CashItem item   = new CashItem();
                        item.point      = e.getInt("cash_point");
                        item.cashOut    = e.getString("cash_out");
                        item.wdate      = e.getString("cash_wdate");
                        // The value is discarded, but an entry without cash_adate still throws and
                        // ends parsing of the rest.
                        e.getString("cash_adate");
                        item.userName   = e.getString("user_name");
                        items.add(item);
                    }

                    // The info layout is hidden when the whole page parses without error.
                    infoLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    loading = false;
                    // On the final page the scroll listener is removed, so no further page is
                    // requested.
                    if (pageEnd == 1) listView.setOnScrollListener(null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows parsed before the error are already in the list.
                    adapter.notifyDataSetChanged();
                    // The info layout is shown again when parsing fails.
                    infoLayout.setVisibility(View.VISIBLE);
                }
                refreshLayout.setRefreshing(false);

            } else {
                refreshLayout.setRefreshing(false);
                // The server's message is shown, and the confirm button is handled by
                // CashInfoFinishClick.
                new AlertDialog.Builder(Cash2Info.this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(message)
                        .setPositiveButton(R.string.confirm, new CashInfoFinishClick(this)).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so onPostExecute can dismiss it.
            progressDialog = ProgressDialog2.showProgress(Cash2Info.this, true);


        }
    }
}
