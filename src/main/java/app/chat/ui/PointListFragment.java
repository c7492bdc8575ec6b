/*
 * Shows the signed-in user's point history as a paged, pull-to-refresh list with the total balance
 * above it. onCreate records login state; onCreateView inflates the views, chooses the list or
 * login layout and wires the buttons; onResume and onRefresh both call loadPoints, which resets
 * paging and starts a PointLoadTask. Each task requests the next page in the background, then on
 * the main thread appends rows, updates the balance and its stored preference, and clears
 * isLoading so EndlessScrollListener can ask for more. The fields currentPage, lastPage, response,
 * progressDialog and isLoading are shared by every task the fragment runs.
 */
package app.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.PointHistoryItem;
import app.ui.widget.ProgressDialog2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Coin3Buy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiClient;
import app.util.AppUtil;

public class PointListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static and set to the activity in onCreateView; the tasks and button handlers use it for
     * preferences, requests and dialogs, so they rely on onCreateView having run.
     */
    public static Context appContext;

    /**
     * Static, so it is shared by every instance; set in onCreate(...) from AppUtil.isLoggedIn.
     */
    public static Boolean isLoggedIn = false;

    /**
     * Hidden after a page parses and shown again when parsing the reply throws JSONException.
     */
    public LinearLayout infoLayout;
    public LinearLayout listLayout;
    public LinearLayout loginLayout;
    public TextView pointText;
    public SwipeRefreshLayout swipeRefresh;

    public ListView listView;
    public PointListAdapter adapter;
    /**
     * Replaced by a new list on each loadPoints; the adapter built there holds the same list
     * object, so rows added here show after notifyDataSetChanged.
     */
    public List<PointHistoryItem> points;

    /**
     * At most one dialog is kept; each new one is shown only after the previous is dismissed.
     */
    public ProgressDialog2 progressDialog;
    /**
     * Written by PointLoadTask in the background and read in its onPostExecute; null there is
     * reported as a network message.
     */
    public JSONObject response = null;

    public Button useButton, cashButton, billButton;

    // Extra Parameter
    public int lastPage;
    /**
     * Page last requested: loadPoints sets 0 and each request first adds 1, so the first request
     * sends page 1, the next scroll load page 2.
     */
    public int currentPage;
    /**
     * Set by EndlessScrollListener before it starts a load and cleared in onPostExecute once the
     * rows are added; while true, scrolling starts nothing.
     */
    public boolean isLoading = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every run of onResume() reloads the list from page one.
        loadPoints();
    }

    /**
     * Does nothing when logged out. Otherwise starts over with page 0, a fresh list and adapter,
     * and a new scroll listener, which also re-enables paging after an earlier single-page reply
     * detached it.
     */
    public final void loadPoints() {
        //login check
        if (isLoggedIn) {
            currentPage = 0;
            points = new ArrayList<>();
            adapter = new PointListAdapter(getActivity(), points);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new EndlessScrollListener(this));

            // get data list
            getActivity();
            new PointLoadTask().execute(new String[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check loggedin
        isLoggedIn = AppUtil.isLoggedIn(getActivity()).booleanValue();
    }

    /**
     * Builds the views only; no load starts here, since onResume calls loadPoints after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_point, container, false);

        appContext = getActivity();
        listLayout = (LinearLayout) rootView.findViewById(R.id.lay_list);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.lay_info);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.lay_login);

        // Exactly one of the list and login layouts is visible, chosen from isLoggedIn as set in
        // onCreate(...).
        if (isLoggedIn) {
            listLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.INVISIBLE);
        } else {
            listLayout.setVisibility(View.INVISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
        }

        pointText = (TextView) rootView.findViewById(R.id.txtPoint);

        // Logged-out users get the join notice; logged-in users open Coin3Buy when Play services
        // are present and get a notice otherwise.
        billButton = (Button) rootView.findViewById(R.id.btnBill);
        billButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoggedIn) {
                    boolean play_service = AppUtil.hasPlayServices(appContext);
                    if (play_service) {
                        Intent intent = new Intent(getActivity(), Coin3Buy.class);
                        startActivity(intent);
                    } else {
                        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle(R.string.infor)
                                .setMessage(R.string.info_google)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();
                    }
                } else {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.info_join)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }

            }
        });

        // Unlike billButton, no login check is made before opening Coin3Buy or showing the Play
        // services notice.
        cashButton = (Button) rootView.findViewById(R.id.btnCash);
        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean play_service = AppUtil.hasPlayServices(appContext);
                if (play_service) {
                    Intent intent = new Intent(getActivity(), Coin3Buy.class);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.info_google)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
            }
        });

        // which is the item's position in filterOption, so 0 and 1 match free_point3 and
        // free_point4.
        useButton = (Button) rootView.findViewById(R.id.btnUse);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] filterOption = {
                        getString(R.string.free_point3), getString(R.string.free_point4)};

                new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(true)
                        .setItems(filterOption, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // neither item starts anything yet
                                if (which == 0) {
                                } else if (which == 1) {
                                }
                            }
                        })
                        .show();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Pull-to-refresh calls onRefresh, which reloads from page one; onPostExecute stops the
        // spinner.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadPoints();
    }

    /**
     * getCount reads the list given at construction while getView reads the fragment's points;
     * both are the same list for the adapter loadPoints builds.
     */
    public class PointListAdapter extends BaseAdapter {

        public Activity activity;
        public List<PointHistoryItem> points;

        public PointListAdapter(Activity activity, List<PointHistoryItem> items) {
            this.activity = activity;
            this.points = items;
        }

        @Override
        public int getCount() {
            return points.size();
        }

        @Override
        public Object getItem(int location) {
            return points.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when no recycled view is given; its four TextViews are cached
            // in a ViewHolder tag and reused for later rows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_point, null);

                holder = new ViewHolder();
                holder.memoText = (TextView) convertView.findViewById(R.id.txtMemo);
                holder.dateText = (TextView) convertView.findViewById(R.id.txtWdate);
                holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
                holder.pointText = (TextView) convertView.findViewById(R.id.txtPoint);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PointHistoryItem m = PointListFragment.this.points.get(position);
            holder.memoText.setText(m.memo);
            holder.dateText.setText(m.date);
            // US grouping, so 12345 shows as "12,345" and -500 as "-500".
            String pAmount = NumberFormat.getNumberInstance(Locale.US).format(m.point);
            holder.pointText.setText(pAmount);

            // A JSON null user_name reaches here as the text "null" from getString and is shown
            // blank.
            if (m.userName.equals("null"))
                holder.nameText.setText("");
            else
                holder.nameText.setText(m.userName);

            // Positive amounts take color_man; zero and negative take color_woman, so 0 shows in
            // color_woman.
            if (m.point > 0) {
                holder.pointText.setTextColor(getResources().getColor(R.color.color_man));
            } else {
                holder.pointText.setTextColor(getResources().getColor(R.color.color_woman));
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView memoText, dateText, pointText, nameText;
        }
    }

    /******************************************************
     * point list Load Task
     ******************************************************/
    public class PointLoadTask extends AsyncTask<String, Void, String> {
        /**
         * The list this load fills. loadPoints replaces points, so a load still running from before
         * it leaves the new list, its page and its reply to the new load.
         */
        final List<PointHistoryItem> list = points;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on every page load, including loads started by scrolling; a dialog still open
            // from an earlier load is closed first.
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = ProgressDialog2.showProgress(getActivity(), true);
        }

        @Override
        public String doInBackground(String... params) {
            // Runs on the background thread; the page sent is the counter after this increment.
            currentPage++;
            // Body: page, the stored user_sno, device fields added by ApiClient.addDeviceParams,
            // and the fixed app code CS3.
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("page", Integer.toString(currentPage));
            postDataParams.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.addDeviceParams(appContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
            postDataParams.put("user_app_code", "CS3");
            // The result is kept in the shared response field; null is treated by onPostExecute as
            // a network failure.
            response = ApiClient.requestJson(appContext, "app2", new StringBuilder(), "/chat/point_list.php", postDataParams);

            if (response != null) {
                try {
                    @SuppressWarnings("unused")
                    int success = response.getInt("success");
                    // A missing success or pageEnd key is only logged, and lastPage keeps its
                    // earlier value.
                    lastPage = response.getInt("pageEnd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String rcd) {
            // The dialog and refresh spinner stop first, even when the rest of the result is then
            // ignored.
            if (progressDialog != null) progressDialog.dismiss();
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);

            // When getActivity() returns null, or loadPoints has since started over, no view or message is
            // touched.
            if (getActivity() != null && list == points) {
                if (response == null) {
                    AppUtil.showMessage(getActivity(), getString(R.string.internet_nogood));
                } else {
                    try {
                        // Each data_list entry becomes one PointHistoryItem appended to points; a
                        // missing key throws JSONException, keeping the rows already appended and
                        // showing infoLayout.
                        JSONArray jArray = response.getJSONArray("data_list");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = (JSONObject) jArray.get(i);
                            PointHistoryItem d = new PointHistoryItem();

                            d.memo = obj.getString("po_memo");
                            d.point = (Integer) obj.get("po_point");
                            d.date = obj.getString("po_wdate");

                            String user_sno = obj.getString("user_sno");
                            d.userName = obj.getString("user_name");
                            String user_sex = obj.getString("user_sex");
                            String user_age = obj.getString("user_age");
                            String user_thum = obj.getString("user_thum");
                            points.add(d);
                        }

                        // After a good page the info layout hides, the list redraws and isLoading
                        // clears so the next scroll load may start.
                        infoLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        isLoading = false;

                        // A pageEnd of 1 detaches the scroll listener, so no further page is asked
                        // for until loadPoints attaches a new one; any other value keeps paging
                        // on.
                        if (lastPage == 1) {
                            listView.setOnScrollListener(null);
                        }

                        // The balance is grouped like the rows (1500 shows as "1,500") and saved
                        // as the user_point preference.
                        int st_point = response.getInt("point_all");
                        String pAmount = NumberFormat.getNumberInstance(Locale.US).format(st_point);
                        pointText.setText(pAmount);

                        AppUtil.setPref(appContext, "user_point", st_point);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }
        }
    }
}
