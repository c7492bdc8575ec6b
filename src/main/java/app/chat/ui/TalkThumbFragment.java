/*
 * Shows a paged, pull-to-refresh grid of photo talk posts, plus dialogs for messaging, reporting
 * and blocking their authors. reload resets the page counter and list, attaches a fresh adapter
 * and scroll listener, then starts TalkListTask. That task posts page, keyword, distance and
 * userpop, and appends the parsed rows to talks for TalkAdapter to bind. A chat tap opens
 * reportDialog for free posts or consultDialog for coin posts, and their buttons hand this
 * fragment to separate listener classes. The send, delete, block and report tasks dismiss the
 * shared loadingDialog and, on success, close popupDialog or reload. onCreateView must run first,
 * because reload, the tasks and the dialogs all use the views and appContext it sets.
 */
package app.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.UserItem;
import app.net.ApiClient;
import app.ui.widget.ProgressDialog2;
import app.util.AppUtil;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2ViewPager;
import kr.fendalia.chat.activi.Profile2Ac;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged grid of talk posts. The request and result fields below (page, pageEnd, response,
 * resultCode, message, saveMent, userPoint) are shared by the background tasks, so each
 * onPostExecute reads whatever its own doInBackground last wrote into them.
 */
public class TalkThumbFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * This class only ever clears it, after a page has been appended; it is public so that other
     * code holding the fragment can read and set it.
     */
    public boolean isLoading = false;
    /**
     * Its spinner is stopped in every TalkListTask.onPostExecute, so each load ends with it
     * cleared, whether it began with a swipe or with onCreateView.
     */
    public SwipeRefreshLayout swipeRefresh;

    /**
     * TalkListTask makes it visible only when a page fails to parse. The next page that parses
     * hides it again.
     */
    public LinearLayout infoLayout;
    /**
     * Gets a new adapter and a new scroll listener on every reload. The listener is removed once
     * the last page has been loaded.
     */
    public GridView gridView;
    /**
     * Written by TalkListTask, TalkSendTask and ConsulSendTask, and read back in their
     * onPostExecute. BlockUserTask and PoliceReportTask declare their own message field, which
     * hides this one.
     */
    public String message = "";
    /**
     * Holds the save_ment from the last send response. It is stored under last_talk only when the
     * result code is 1.
     */
    public String saveMent = "";
    /**
     * Point balance from the last send response. On success it is copied into the user_point
     * preference, which the talk dialogs format for display.
     */
    public int userPoint = 0;
    /**
     * Replaced on each reload. notifyDataSetChanged is called on it after every page that parses.
     */
    public TalkAdapter adapter;
    /**
     * Owned by the fragment and shared by reference with the adapter. TalkListTask only appends to
     * it, and reload swaps in a new list rather than clearing this one.
     */
    public List<UserItem> talks;
    public String reportType = "";
    /**
     * Shared by TalkListTask, TalkSendTask and ConsulSendTask: each overwrites it in
     * doInBackground and tests it for null in onPostExecute. TalkDeleteTask, BlockUserTask and
     * PoliceReportTask keep a response of their own.
     */
    public JSONObject response = null;
    /**
     * Holds the last dialog built by reportDialog or consultDialog. This class never resets it to
     * null, so the success paths dismiss whichever dialog was built most recently.
     */
    public Dialog popupDialog;
    /**
     * Bundle.getString yields null when the argument is absent, and the value goes into the
     * request map as it is.
     */
    public String distance = "";
    public String userPop = "";
    /**
     * Static, so it outlives any one fragment instance. Each onCreateView overwrites it with the
     * current activity. It backs the preference reads, API calls, dialogs and viewer intents
     * below.
     */
    public static Context appContext;
    public String pendingValue = "";

    /**
     * Number of the last page requested. reload sets it to 0, and TalkListTask.doInBackground
     * increments it before each request.
     */
    public int page;
    /**
     * Set from each list response. 1 means there are no further pages, and any other value keeps
     * paging.
     */
    public int pageEnd;
    /**
     * Success code from the last send. TalkSendTask and ConsulSendTask read it to choose between
     * the confirmation prompt, the success path and the message dialog.
     */
    public int resultCode;
    /**
     * Search text captured by reload from ChatListFragment.searchInput through ApiClient.textOf.
     */
    public String keyword;
    /**
     * Shared progress dialog. Each task that shows one stores it here, and every task's
     * onPostExecute dismisses whatever it holds at that moment.
     */
    public ProgressDialog2 loadingDialog;

    /**
     * Requires fragment arguments, because getArguments is dereferenced directly. No view exists
     * yet, so only the filters are read here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the fragment arguments and are sent unchanged with every list
        // request.
        this.distance = getArguments().getString("distance");
        this.userPop = getArguments().getString("userpop");
    }

    /**
     * Adds nothing to Fragment's own handling. Running tasks and open dialogs are left as they
     * are.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inflates the layout, caches the views in fields and starts the first load at once, so the
     * grid fills on creation without a swipe.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_all_thum, container, false);
        // Stored in a static field. The tasks, the adapter and the dialogs use appContext rather
        // than looking the context up again.
        appContext = getActivity();
        AppUtil.isJoined(getActivity());
        LinearLayout layList = (LinearLayout) rootView.findViewById(R.id.lay_list);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.lay_info);
        gridView = (GridView) rootView.findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The fragment itself handles the swipe gesture, which leads to onRefresh and so to
        // reload.
        swipeRefresh.setOnRefreshListener(this);
        // The refresh spinner cycles through four standard Android colours.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Must come after the field assignments above, because reload and TalkListTask use
        // gridView, swipeRefresh and infoLayout.
        reload();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts over from page 1. Each call creates a new list and adapter, which drops all loaded
     * rows, and re-attaches the scroll listener that the last page may have removed.
     */
    public final void reload() {
        // TalkListTask increments page before sending it, so 0 here makes the first request ask
        // for page 1.
        page = 0;
        talks = new ArrayList<>();
        // The keyword is read once per reload and sent unchanged with every page request until the
        // next reload.
        this.keyword = ApiClient.textOf(ChatListFragment.searchInput);
        // The activity is passed so that the adapter can get a LayoutInflater for its rows.
        adapter = new TalkAdapter(getActivity(), talks);
        gridView.setAdapter(adapter);
        // ScrollLoadListener2 is given this fragment. A new one replaces any previous listener on
        // every reload.
        gridView.setOnScrollListener(new ScrollLoadListener2(this));
        getActivity();
        // Runs with no params, because doInBackground reads everything it needs from the
        // fragment's fields.
        new TalkListTask().execute();
    }

    /**
     * A swipe goes through the same path as the first load, and TalkListTask.onPostExecute stops
     * the spinner.
     */
    @Override
    public void onRefresh() {
        this.reload();
    }

    /**
     * params[0] is the recipient user_sno and params[1] is the message text. Fewer than two params
     * throws before any request is made.
     */
    public class TalkSendTask extends AsyncTask<String, Void, Object> {
        final TalkThumbFragment fragment = TalkThumbFragment.this;
        /**
         * Shown on appContext and stored in the shared loadingDialog, which onPostExecute
         * dismisses before handling the result.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog2.showProgress(appContext,true);
        }
        @Override
        public Object doInBackground(String... params) {
            // Sender and uuid come from preferences, while recipient and text come from params.
            // Device and app code are put into the map directly.
            HashMap<String,String> param = new HashMap<String,String>();
            param.put("from_user_sno",AppUtil.getPrefString(appContext,"user_sno"));
            param.put("user_uuid",AppUtil.getPrefString(appContext,"user_uuid"));
            param.put("to_user_sno",params[0]);
            param.put("to_message",params[1]);
            param.put("user_device","A");
            param.put("user_app_code", "CS3");
            // An empty StringBuilder is passed. The delete, block and report tasks pass the
            // builder returned by ApiClient.putParams instead.
            response = ApiClient.request(appContext,"app1", new StringBuilder(), "/chat/talk_3send.php",param);
            if(response != null){
                // Keys are read in order, so a missing key stops the reads after it. For example,
                // without save_ment the code and message are set, but saveMent and userPoint keep
                // their earlier values.
                try{
                    resultCode = response.getInt("success");
                    message = response.getString("message");
                    saveMent = response.getString("save_ment");
                    userPoint = response.getInt("user_point");
                }catch (JSONException e){ e.printStackTrace(); }
            }
            // Returns null. onPostExecute relies on the shared response field instead of its
            // argument.
            return null;
        }
        @Override
        public void onPostExecute(Object object) {

            // Dismissed before any result handling, so the progress closes even when the network
            // fails.
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            if (response == null) {
                // No response leaves the talk dialog open, since popupDialog is dismissed only on
                // code 1.
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            } else {
                // resultCode 2 asks for confirmation with the server's HTML message. 1 is success.
                // Every other value, including 0 after a parse failure, shows the plain message.
                if(resultCode == 2){
                    // Built on getActivity with the holo light theme, while the other-code dialog
                    // below uses appContext.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.infor);
                    // The message is rendered as HTML here, but as plain text in the other-code
                    // branch.
                    builder.setMessage(Html.fromHtml(message));
                    // BuyCoinDialogListener receives this task. The cancel listener has an empty
                    // onClick, so cancel just closes the prompt.
                    builder.setPositiveButton(R.string.confirm, new BuyCoinDialogListener(this))
                            .setNegativeButton(R.string.cancel, new TalkSendCancelClick(this));
                    builder.show();
                }else if(resultCode == 1){
                    // On success the server's save_ment becomes the text prefilled in the next
                    // talk dialog. The returned point balance replaces the stored user_point that
                    // those dialogs display.
                    SharedPreferences talkPref = getActivity().getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor talkEdit = talkPref.edit();
                    talkEdit.putString("last_talk",saveMent);
                    // commit() writes synchronously on the UI thread before the dialog is
                    // dismissed.
                    talkEdit.commit();

                    AppUtil.putPrefInt(appContext,"user_point",userPoint);

                    // popupDialog holds whichever talk dialog was opened last. Each new dialog
                    // replaces the field.
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                    AppUtil.showMessage(getActivity() , message);
                }else {
                    // Any other code gets a plain-text dialog whose confirm listener receives this
                    // task.
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext,3);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.confirm, new NoopDialogClickListener2(this));
                    builder.show();
                }
            }
        }
    }
    /**
     * Deletes the talk whose talk_sno is params[0] and reloads the grid on success. Its success
     * code and response are local, so it never touches the fields shared by the list and send
     * tasks.
     */
    public class TalkDeleteTask extends AsyncTask<String, Void, Object> {
        /**
         * Starts at 0 for each task instance, so a response without success counts as a failure.
         */
        int success;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on getActivity, where the send and list tasks use appContext.
            loadingDialog = ProgressDialog2.showProgress(getActivity(),true);
        }
        @Override
        public Object doInBackground(String... params) {
            HashMap<String,String> param = new HashMap<String,String>();
            param.put("user_sno",AppUtil.getPrefString(appContext,"user_sno"));
            param.put("user_uuid",AppUtil.getPrefString(appContext,"user_uuid"));
            param.put("talk_sno",params[0]);
            // putParams is given the map together with the device and app code pairs, and the
            // builder it returns goes to request along with the map.
            StringBuilder builder = ApiClient.putParams(param, "user_device", "A", "user_app_code", "CS3");
            // A local response, returned so that onPostExecute checks this task's own result
            // rather than the shared field.
            JSONObject response = ApiClient.request(appContext,"app1", builder, "/chat/talk_delete2.php",param);
            if(response != null){
                try{
                    success = response.getInt("success");
                }catch (JSONException e){ e.printStackTrace(); }
            }
            return response;
        }
        @Override
        public void onPostExecute(Object object) {
            // The argument is this task's own response from doInBackground, so null here means
            // that request returned nothing.
            JSONObject response = (JSONObject) object;

            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            if (response == null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood) );
            } else {
                // Only success 1 counts as deleted and reloads the list. A parse failure leaves
                // success at 0 and shows the error dialog.
                if(success == 1){
                    AppUtil.showMessage(getActivity() , getResources().getString(R.string.str_del_ok));
                    // reload restarts from page 1 with a new list, which drops the deleted post
                    // from the grid.
                    reload();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext,3);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(R.string.str_error);
                    // Shown for any success value other than 1. Its confirm listener receives this
                    // task.
                    builder.setPositiveButton(R.string.confirm, new NoopDialogClickC2(this));
                    builder.show();
                }
            }
        }
    }
    /**
     * Shows no progress of its own but dismisses and clears any loadingDialog still open. Without
     * a response, the network error is shown.
     */
    public class BlockUserTask extends AsyncTask<String, Void, Object> {
        /**
         * Hides the fragment's message field, so a block result never overwrites what the send and
         * list tasks stored.
         */
        String message;
        /**
         * Defaults to 0, so a response without success takes the failure branch.
         */
        int success;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Object doInBackground(String... params) {
            HashMap<String,String> param = new HashMap<String,String>();
            param.put("user_sno",AppUtil.getPrefString(appContext,"user_sno"));
            param.put("user_uuid",AppUtil.getPrefString(appContext,"user_uuid"));
            // params[0] is the user to block. Only one param is read.
            param.put("bl_user_sno",params[0]);
            // Sent empty. The block applies to the user alone.
            param.put("bang_sno","");
            StringBuilder builder = ApiClient.putParams(param, "user_device", "A", "user_app_code", "CS3");
            JSONObject response = ApiClient.request(appContext,"app1", builder, "/chat/bang_block.php",param);
            if(response != null){
                try{
                    success = response.getInt("success");
                    message = response.getString("message");
                }catch (JSONException e){ e.printStackTrace(); }
            }
            // Returned so that onPostExecute can test this task's own response through its
            // argument.
            return response;
        }
        @Override
        public void onPostExecute(Object object) {

            // Clears the reference as well, unlike the other tasks, which dismiss it but keep it.
            if(loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if(object == null){
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            }else if(success == 1){
                // Closes the talk dialog from which the block was confirmed.
                if(popupDialog != null){
                    popupDialog.dismiss();
                }
                AppUtil.showMessage(getActivity() , getResources().getString(R.string.str_block_ok));
                // Reloading from page 1 is what removes the blocked user's posts from the grid.
                reload();
            }else{
                // Uses appContext with the default theme and shows the server's message as plain
                // text.
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(R.string.infor);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.confirm, new NoopDialogClickB2(this));
                builder.show();
            }
        }
    }
    /**
     * Loads one page per execution into talks, using the current page, keyword, distance and
     * userpop.
     */
    public class TalkListTask extends AsyncTask<String, Void, Object> {
        /**
         * Defaults to 0. Since that is not 4, a response without success is still parsed as a
         * page.
         */
        int success;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown for every page, and this execution's onPostExecute dismisses it.
            loadingDialog = ProgressDialog2.showProgress(appContext,true);
        }
        @Override
        public Object doInBackground(String... params) {

            // Incremented before the request is built. reload() resets page to 0, so the first
            // request sends page=1, the next sends page=2, and so on. This runs on the background
            // thread.
            page++;

            HashMap<String,String> param = new HashMap<String,String>();
            param.put("page",Integer.toString(page));
            param.put("user_sno",AppUtil.getPrefString(appContext,"user_sno"));
            param.put("user_uuid",AppUtil.getPrefString(appContext,"user_uuid"));
            param.put("distance",distance);
            param.put("userpop",userPop);
            param.put("keyword",keyword);
            param.put("user_device","A");
            param.put("user_app_code", "CS3");
            param.put("photo_only", "Y");
            // The "talk_mode" preference picks the list endpoint. Only an exact "Y" selects
            // talk_list_new.php. Both paths take the same parameters.
            if(AppUtil.getPrefString(appContext,"talk_mode").equals("Y")){
                // postJson is given the full URL built from the app1 server address, unlike the
                // other tasks, which go through ApiClient.request.
                response = AppUtil.postJson(AppUtil.getServerUrl(appContext,"app1") + "/chat/talk_list_new.php",param);
            }else{
                response = AppUtil.postJson(AppUtil.getServerUrl(appContext,"app1")+"/chat/talk_clist.php",param);
            }
            if(response != null){
                try{
                    success = response.getInt("success");
                    message = response.getString("message");
                    // pageEnd is read last, so a response missing message leaves pageEnd at its
                    // previous value.
                    pageEnd = response.getInt("pageEnd");
                }catch (JSONException e){ e.printStackTrace(); }
            }
            // Returns null. onPostExecute reads the shared response along with success and
            // pageEnd.
            return null;
        }
        @Override
        public void onPostExecute(Object object) {

            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            // The refresh spinner is cleared whatever the outcome, including a missing response.
            swipeRefresh.setRefreshing(false);
            if (response == null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            } else {

                // success 4 shows a blocking, non-cancelable notice and appends no rows. Any other
                // value is parsed as a page.
                if(success == 4) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    // ExitAppDialogClickListener receives this task and handles the dialog's only
                    // button.
                    builder.setPositiveButton(R.string.confirm, new ExitAppDialogClickListener(this));
                    builder.show();
                }else {
                    JSONArray jsonArray;
                    try {
                        // Stored in a static field of MainAc on every page, so the last page
                        // loaded decides its value.
                        MainAc.searchKeyword = response.getString("search_able");
                        // data_list must be an array. If it is missing or not an array, the catch
                        // below shows infoLayout and nothing is appended.
                        jsonArray = response.getJSONArray("data_list");
                        // Every key below is read with getString, which throws if the key is
                        // absent. One bad row ends the loop. Rows added before it stay in talks,
                        // but the adapter is not notified, and infoLayout is shown instead.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jData = (JSONObject) jsonArray.get(i);
                            // A fresh UserItem for each row. Fields not assigned here keep
                            // UserItem's own defaults.
                            UserItem item = new UserItem();
                            // Ids and amounts such as talk_sno and talk_coin are kept as strings.
                            // The adapter compares coin with the text 0.
                            item.talkSno = jData.getString("talk_sno");
                            item.memo = jData.getString("talk_memo");
                            item.updateDate = jData.getString("talk_udate");

                            // Five image slots, each with a full image and a thumbnail. The
                            // adapter loads only thumb into the grid, and uses thumb2 to thumb5 to
                            // decide which full images go to the viewer.
                            item.image = jData.getString("talk_image");
                            item.thumb = jData.getString("talk_thum");
                            item.image2 = jData.getString("talk_image2");
                            item.thumb2 = jData.getString("talk_thum2");
                            item.image3 = jData.getString("talk_image3");
                            item.thumb3 = jData.getString("talk_thum3");
                            item.image4 = jData.getString("talk_image4");
                            item.thumb4 = jData.getString("talk_thum4");
                            item.image5 = jData.getString("talk_image5");
                            item.thumb5 = jData.getString("talk_thum5");
                            // Distance is kept as text and shown with a Km suffix in the row and
                            // in the dialogs.
                            item.distance = jData.getString("talk_distance");
                            item.coin = jData.getString("talk_coin");
                            // The adapter compares this with the stored user_sno to spot the
                            // current user's own posts.
                            item.userSno = jData.getString("user_sno");
                            item.name = jData.getString("user_name");
                            item.sex = jData.getString("user_sex");
                            item.age = jData.getString("user_age");
                            item.userImage = jData.getString("user_image");
                            item.userThumb = jData.getString("user_thum");
                            // The values are discarded, but the reads still throw when user_mind
                            // or user_asset is missing. That makes both keys required for every
                            // row.
                            jData.getString("user_mind");
                            jData.getString("user_asset");
                            // Appended only after every key has been read, so a failing row is
                            // never added half-filled.
                            talks.add(item);

                        }
                        // This also runs for an empty data_list. A page with no rows hides
                        // infoLayout and leaves the grid as it was.
                        infoLayout.setVisibility(View.GONE);
                        // Rows from earlier pages stay in talks, so the grid grows page by page
                        // until reload replaces the list.
                        adapter.notifyDataSetChanged();
                        // Cleared only after a page has been appended. A JSON failure skips this
                        // line and leaves isLoading as it was.
                        isLoading = false;

                        // pageEnd == 1 marks the last page. Removing the scroll listener stops
                        // further page loads. reload() attaches a new listener, so a
                        // pull-to-refresh resumes paging from page 1.
                        if(pageEnd==1) gridView.setOnScrollListener(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Stays visible until a later page parses and hides it.
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * Binds one grid row per talk: name and age in the sex colour, date and distance, a coin
     * label, the thumbnail, and either a delete or a chat button. It uses the fragment's
     * resources, appContext and startActivity.
     */
    public class TalkAdapter extends BaseAdapter {
        public Activity activity;
        public List<UserItem> items;

        /**
         * Stored on the row with setTag, so findViewById runs only when a row is first inflated.
         */
        public class ViewHolder {
            public TextView txtName, txtAge, txtWdate, txtCoin;
            public ImageView imgFile, chat, del;
        }
        /**
         * items is the fragment's talks list itself. Rows appended by TalkListTask appear after
         * notifyDataSetChanged.
         */
        public TalkAdapter(Activity activity, List<UserItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Reads talks directly, so the count changes as soon as rows are appended. The grid
            // redraws only after notifyDataSetChanged.
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            // Throws for a position outside the list, as List.get does.
            return items.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id. Ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final TalkAdapter.ViewHolder holder;

            // Rows are inflated once and then recycled. Everything set below must be reassigned on
            // each bind, because a recycled view keeps the previous row's state.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the layout parameters on the row's root element
                // are not applied.
                convertView = inflater.inflate(R.layout.row_talk_thum, null);

                holder = new TalkAdapter.ViewHolder();
                holder.txtWdate = (TextView) convertView.findViewById(R.id.txtWdate);
                holder.txtAge = (TextView) convertView.findViewById(R.id.txtAge);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.imgFile = (ImageView) convertView.findViewById(R.id.imgFile);
                ImageView imgProfile = (ImageView) convertView.findViewById(R.id.imgProfile);
                holder.chat = (ImageView) convertView.findViewById(R.id.btnChat);
                holder.del = (ImageView) convertView.findViewById(R.id.btnDel);
                holder.txtCoin = (TextView) convertView.findViewById(R.id.txtCoin);
                // Later binds of a recycled view read the holder back from this tag instead of
                // searching again.
                convertView.setTag(holder);
            } else {
                holder = (TalkAdapter.ViewHolder) convertView.getTag();
            }

            // Row data comes straight from talks at this position.
            final UserItem item = items.get(position);

            // Only "F" gets the woman colours and label. Every other value, including empty, is
            // rendered as a man.
            if (item.sex.equals("F")) {
                holder.txtName.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_woman_text) + "'>" + item.name + "</font>"));
                // The age line joins the sex label, a space, the age and the str_se suffix inside
                // one coloured font tag.
                holder.txtAge.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_woman_text) + "'>" + getResources().getString(R.string.str_woman) + " " + item.age + getResources().getString(R.string.str_se) + "</font>"));
            } else {
                holder.txtName.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_man_text) + "'>" + item.name + "</font>"));
                holder.txtAge.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_man_text) + "'>" + getResources().getString(R.string.str_man) + " "  + item.age + getResources().getString(R.string.str_se) + "</font>"));
            }
            // Shows the update date and, on a second line, the distance with a "Km" suffix.
            holder.txtWdate.setText(item.updateDate + "\n" + item.distance+"Km");

            // An exact string match on "0". Any other text, including "" or "00", counts as a coin
            // talk. It shows the label and routes a chat tap to consultDialog.
            if(item.coin.equals("0")){
                holder.txtCoin.setVisibility(View.GONE);
            }else {
                holder.txtCoin.setText(item.coin+" "+getString(R.string.str_honey));
                holder.txtCoin.setVisibility(View.VISIBLE);
            }

            // The click listener below captures this same list object. The extra images added
            // after it are therefore present by the time the user taps. Order is image,
            // image2..image5, and imgPosition 0 opens the first image.
            final ArrayList<String> imageList = new ArrayList<String>();

            // Only the thumbnail is loaded into the grid, and the full-size images go to the
            // viewer. No callback is registered for the load.
            Picasso.with(getActivity())
                    .load(item.thumb)
                    .into(holder.imgFile, null);

            // The viewer is wired only when the main image is non-empty. When it is empty, images
            // 2–5 are still collected but cannot be opened from this row.
            if(!item.image.equals("")) {
                imageList.add(item.image);
                // The listener is replaced or cleared on every bind, so a recycled row never opens
                // the previous post's images.
                holder.imgFile.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {

                        Intent i = new Intent(appContext,Photo2ViewPager.class);
                        i.putExtra("imgPosition", 0);
                        i.putExtra("imgArray", imageList);
                        startActivity(i);
                    }
                });
            } else {
                holder.imgFile.setOnClickListener(null);
            }
            // Set on every bind, so the tag always matches the current row.
            holder.imgFile.setTag(item);

            // Presence is decided by the thumbnail field, while the full-size image is what gets
            // added. For example, a non-empty thumb3 with an empty image3 adds an empty entry.
            if(!item.thumb2.equals("")) {
                imageList.add(item.image2);
            }
            if(!item.thumb3.equals("")) {
                imageList.add(item.image3);
            }
            if(!item.thumb4.equals("")) {
                imageList.add(item.image4);
            }
            if(!item.thumb5.equals("")) {
                imageList.add(item.image5);
            }

            // The current user's own posts show the delete button instead of chat. Ownership is
            // decided by matching the stored user_sno string.
            if (item.userSno.equals(AppUtil.getPrefString(appContext,"user_sno"))) {
                // Both buttons' visibility is set in each branch, because a recycled row may have
                // shown the other button.
                holder.del.setVisibility(View.VISIBLE);
                holder.chat.setVisibility(View.GONE);
                // The listener captures this row's item, so the delete request uses its talk_sno.
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        // Title and message are fixed Korean text rather than string resources.
                        builder.setTitle("삭제 확인");
                        builder.setMessage("토크를 삭제 하시겠습니까?");
                        builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity();
                                // Deletion starts only after confirm, and TalkDeleteTask reloads
                                // the grid on success.
                                new TalkDeleteTask().execute(item.talkSno);
                            }
                        })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        builder.show();
                    }
                });
            } else {
                // Mirrors the owner branch above: chat shown, delete hidden.
                holder.chat.setVisibility(View.VISIBLE);
                holder.del.setVisibility(View.GONE);
                // The chat button background follows the author's sex. Anything but F gets the man
                // style.
                if(item.sex.equals("F"))
                    holder.chat.setBackgroundResource(R.drawable.bg_talk_f);
                else
                    holder.chat.setBackgroundResource(R.drawable.bg_talk_m);

                holder.chat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Chatting requires a joined account. Otherwise the user is offered the
                        // profile screen and no dialog is built.
                        if (AppUtil.isJoined(appContext)){
                            // For example, a woman aged 25 at distance 3 gives her coloured name
                            // with the woman label and 25 plus str_se in brackets, followed by 3Km
                            // outside the font tag.
                            String name;
                            if (item.sex.equals("F")) {
                                // user_info is HTML. It is passed through Html.fromHtml in the
                                // talk, report and block panels of the dialog.
                                name = "<font color='"+getResources().getColor(R.color.color_woman_text)+"'>"+ item.name + " ("+ getResources().getString(R.string.str_woman) + " " + item.age + getResources().getString(R.string.str_se) + ")</font> " + item.distance + "Km";
                            } else {
                                name = "<font color='"+getResources().getColor(R.color.color_man_text)+"'>"+ item.name + " ("+ getResources().getString(R.string.str_man) + " " + item.age + getResources().getString(R.string.str_se) + ")</font> " +item.distance + "Km";
                            }

                            // Free talks (coin "0") open reportDialog, which sends through
                            // TalkSendTask. Coin talks open consultDialog, which also passes the
                            // coin amount to ConsulSendTask.
                            if(item.coin.equals("0")){
                                reportDialog(name, item.userSno);
                            }else {
                                consultDialog(name, item.userSno,item.coin);
                            }
                        }else {
                            // Shown when the account is not joined. Confirm opens Profile2Ac, and
                            // cancel only closes the prompt.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                            builder.setMessage(R.string.info_join_go);
                            builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent i = new Intent(getActivity(), Profile2Ac.class);
                                    startActivity(i);
                                }
                            })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            builder.show();

                        }
                    }
                });
            }

            // The row's item is attached to the chat, delete and image views so each view can be
            // traced back to its post.
            holder.chat.setTag(item);
            holder.del.setTag(item);


            return convertView;
        }
    }
    /**
     * Builds the free-talk dialog. One layout holds three panels: talk, report and block. Only the
     * talk panel starts visible, and the tab listeners switch between them.
     */
    private void reportDialog(String user_info, final String user_sno) {
        // Inflated on appContext with no parent. The Dialog below takes this view as its whole
        // content.
        LinearLayout linear = (LinearLayout) View.inflate(appContext,R.layout.custom_dialog_singo, null);
        // edtMessage holds the talk text. The report panel uses edtMessage2, found further down.
        final EditText edtMessage = (EditText) linear.findViewById(R.id.edtMessage);

        TextView txtTitle = (TextView) linear.findViewById(R.id.txtTitle);
        TextView txtSingo = (TextView) linear.findViewById(R.id.txtSingo);
        final LinearLayout layTalk = (LinearLayout) linear.findViewById(R.id.layTalk);
        final LinearLayout laySingo = (LinearLayout) linear.findViewById(R.id.laySingo);
        TextView tv_content = (TextView) linear.findViewById(R.id.tv_content);
        TextView txtPoint = (TextView) linear.findViewById(R.id.txtPoint);

        // The buttons come in three pairs: the plain pair gets the send listeners, the 2 pair the
        // report listeners and the 3 pair the block listeners.
        Button bt_left = (Button) linear.findViewById(R.id.bt_left);
        Button bt_right = (Button) linear.findViewById(R.id.bt_right);

        TextView tv_content2 = (TextView) linear.findViewById(R.id.tv_content2);
        Button bt_left2 = (Button) linear.findViewById(R.id.bt_left2);
        Button bt_right2 = (Button) linear.findViewById(R.id.bt_right2);
        EditText edtMessage2 = (EditText) linear.findViewById(R.id.edtMessage2);

        layTalk.setVisibility(View.VISIBLE);
        laySingo.setVisibility(View.GONE);

        TextView txtBlock = (TextView) linear.findViewById(R.id.txtBlock);
        final LinearLayout layBlock = (LinearLayout) linear.findViewById(R.id.layBlock);
        TextView tv_content3 = (TextView) linear.findViewById(R.id.tv_content3);
        Button bt_left3 = (Button) linear.findViewById(R.id.bt_left3);
        Button bt_right3 = (Button) linear.findViewById(R.id.bt_right3);

        layBlock.setVisibility(View.GONE);
        // TabSwitchClickE1 receives all three panels and the three tab labels.
        txtBlock.setOnClickListener(new TabSwitchClickE1(this, layTalk, laySingo, layBlock, txtTitle, txtSingo, txtBlock));

        // The block panel shows user_info followed by a fixed Korean confirmation text.
        tv_content3.setText(Html.fromHtml(user_info+"<br><br>이 회원이 표시되지 않도록 차단 합니다.<br>진행 하시겠습니까?"));
        bt_left3.setOnClickListener(new DismissDialogListener(this));
        // The block confirm listener is given the target's user_sno.
        bt_right3.setOnClickListener(new ThumbMessageBlockClick(this,user_sno));

        // The first two tab listeners are the same classes in both dialogs. Only the block tab
        // listener differs.
        txtTitle.setOnClickListener(new FirstTabClickListener(this, layTalk, laySingo, txtTitle, txtSingo,layBlock,txtBlock));
        txtSingo.setOnClickListener(new SecondTabClickListener(this, layTalk, laySingo, txtTitle, txtSingo,layBlock,txtBlock));
        // Reset to "A" each time a dialog opens. The radio listeners change it while the report
        // panel is used.
        reportType = "A";
        final RadioButton rdo1 = (RadioButton) linear.findViewById(R.id.rdo1);
        final RadioButton rdo2 = (RadioButton) linear.findViewById(R.id.rdo2);
        final RadioButton rdo3 = (RadioButton) linear.findViewById(R.id.rdo3);
        final RadioButton rdo4 = (RadioButton) linear.findViewById(R.id.rdo4);
        final RadioButton rdo5 = (RadioButton) linear.findViewById(R.id.rdo5);
        final RadioButton rdo99 = (RadioButton) linear.findViewById(R.id.rdo99);


        // Each radio gets its own listener class, and every one of them holds edtMessage2.
        rdo1.setOnClickListener(new HideEditTextOnClickListener(this, edtMessage2));
        rdo2.setOnClickListener(new SetFormStateBHideClick(this, edtMessage2));
        rdo3.setOnClickListener(new SetFormStateCHideClick(this, edtMessage2));
        rdo4.setOnClickListener(new SetFormStateDHideClick(this, edtMessage2));
        rdo5.setOnClickListener(new SetFormStateEHideClick(this, edtMessage2));
        rdo99.setOnClickListener(new ShowFormStateEmptyClick(this, edtMessage2));

        bt_left2.setOnClickListener(new DismissFormDialogClick(this));
        // The submit listener gets every radio, the free-text field and the target's user_sno.
        bt_right2.setOnClickListener(new SubmitFormReportClick(this, rdo99, edtMessage2, rdo1, rdo2, rdo3, rdo4, rdo5, user_sno));

        tv_content2.setText(Html.fromHtml(user_info));

        bt_left.setOnClickListener(new DismissDialogListener2(this));
        // Send gets the talk text field and the recipient's user_sno.
        bt_right.setOnClickListener(new SendTextClickListener(this,edtMessage,user_sno));
        tv_content.setText(Html.fromHtml(user_info));
        // Grouped by thousands. For example, 1234567 becomes "1,234,567" and 500 stays "500".
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        // Reads the balance stored after the last successful send. For example, 1500 shows as
        // 1,500.
        String strAmount = myFormatter.format(AppUtil.getPrefInt(appContext, "user_point"));

        // The notice is fixed Korean text, followed by the formatted balance placed between the
        // info_26 and info_27 strings.
        txtPoint.setText(Html.fromHtml("쪽지 발송시만 <font color='#B66D92'><b>1코인</b></font>이 차감되며 이후 대화는 코인이 차감되지 않습니다.<br>" + getResources().getString(R.string.info_26) + " <font color='#B66D92'><b>" + strAmount + "</b></font> " + getResources().getString(R.string.info_27)));
        SharedPreferences prefs_talk = appContext.getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
        // Prefilled with the save_ment stored after the last successful send, or empty if nothing
        // was sent yet.
        edtMessage.setText(prefs_talk.getString("last_talk", ""));

        // The dialog is built on appContext and kept in popupDialog so the send, block and report
        // tasks can dismiss it on success.
        popupDialog = new Dialog(appContext);
        popupDialog.setCancelable(true);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ApiClient.setBackground is applied to the window before the content is set and the
        // dialog is shown.
        ApiClient.setBackground(0, popupDialog.getWindow());
        popupDialog.setContentView(linear);
        popupDialog.show();
    }
    /**
     * Coin-talk variant of reportDialog. It uses the same layout and panels, a different title,
     * and a send button that also carries the coin amount.
     */
    private void consultDialog(String user_info, final String user_sno, String coin) {
        // Same layout as reportDialog. What follows mirrors it except for the listener classes,
        // the first tab's title and the coin notice.
        LinearLayout linear = (LinearLayout) View.inflate(appContext,R.layout.custom_dialog_singo, null);
        final EditText edtMessage = (EditText) linear.findViewById(R.id.edtMessage);

        TextView txtTitle = (TextView) linear.findViewById(R.id.txtTitle);
        TextView txtSingo = (TextView) linear.findViewById(R.id.txtSingo);
        final LinearLayout layTalk = (LinearLayout) linear.findViewById(R.id.layTalk);
        final LinearLayout laySingo = (LinearLayout) linear.findViewById(R.id.laySingo);
        TextView tv_content = (TextView) linear.findViewById(R.id.tv_content);
        TextView txtPoint = (TextView) linear.findViewById(R.id.txtPoint);

        Button bt_left = (Button) linear.findViewById(R.id.bt_left);
        Button bt_right = (Button) linear.findViewById(R.id.bt_right);

        TextView tv_content2 = (TextView) linear.findViewById(R.id.tv_content2);
        Button bt_left2 = (Button) linear.findViewById(R.id.bt_left2);
        Button bt_right2 = (Button) linear.findViewById(R.id.bt_right2);
        EditText edtMessage2 = (EditText) linear.findViewById(R.id.edtMessage2);

        layTalk.setVisibility(View.VISIBLE);
        laySingo.setVisibility(View.GONE);

        TextView txtBlock = (TextView) linear.findViewById(R.id.txtBlock);
        final LinearLayout layBlock = (LinearLayout) linear.findViewById(R.id.layBlock);
        TextView tv_content3 = (TextView) linear.findViewById(R.id.tv_content3);
        Button bt_left3 = (Button) linear.findViewById(R.id.bt_left3);
        Button bt_right3 = (Button) linear.findViewById(R.id.bt_right3);

        layBlock.setVisibility(View.GONE);
        // The block tab uses TabSwitchListener2 here instead of TabSwitchClickE1, with the same
        // arguments.
        txtBlock.setOnClickListener(new TabSwitchListener2(this, layTalk, laySingo, layBlock, txtTitle, txtSingo, txtBlock));

        tv_content3.setText(Html.fromHtml(user_info+"<br><br>이 회원이 표시되지 않도록 차단 합니다.<br>진행 하시겠습니까?"));
        bt_left3.setOnClickListener(new PopupDismissListener(this));
        // The block confirm listener here is ThumbCoinChatBlockClick, also given the target's
        // user_sno.
        bt_right3.setOnClickListener(new ThumbCoinChatBlockClick(this,user_sno));

        txtTitle.setOnClickListener(new FirstTabClickListener(this, layTalk, laySingo, txtTitle, txtSingo,layBlock,txtBlock));
        txtSingo.setOnClickListener(new SecondTabClickListener(this, layTalk, laySingo, txtTitle, txtSingo,layBlock,txtBlock));
        reportType = "A";
        final RadioButton rdo1 = (RadioButton) linear.findViewById(R.id.rdo1);
        final RadioButton rdo2 = (RadioButton) linear.findViewById(R.id.rdo2);
        final RadioButton rdo3 = (RadioButton) linear.findViewById(R.id.rdo3);
        final RadioButton rdo4 = (RadioButton) linear.findViewById(R.id.rdo4);
        final RadioButton rdo5 = (RadioButton) linear.findViewById(R.id.rdo5);
        final RadioButton rdo99 = (RadioButton) linear.findViewById(R.id.rdo99);

        // rdo1 to rdo4 get different listener classes from reportDialog, while rdo5 and rdo99
        // share the same ones.
        rdo1.setOnClickListener(new ProfileHideInputListener(this, edtMessage2));
        rdo2.setOnClickListener(new ReportCodeBListener(this, edtMessage2));
        rdo3.setOnClickListener(new ReportCodeCListener(this, edtMessage2));
        rdo4.setOnClickListener(new EditTextHideListener(this, edtMessage2));
        rdo5.setOnClickListener(new SetFormStateEHideClick(this, edtMessage2));
        rdo99.setOnClickListener(new ShowFormStateEmptyClick(this, edtMessage2));

        bt_left2.setOnClickListener(new ProfileDialogDismissListener(this));
        // SubmitReportClick gets the same arguments as reportDialog's submit listener.
        bt_right2.setOnClickListener(new SubmitReportClick(this, rdo99, edtMessage2, rdo1, rdo2, rdo3, rdo4, rdo5, user_sno));

        tv_content2.setText(Html.fromHtml(user_info));

        bt_left.setOnClickListener(new DismissDialogClick(this));
        // ValidateSubmitClick receives the coin amount in addition to the text field and the
        // recipient.
        bt_right.setOnClickListener(new ValidateSubmitClick(this, edtMessage, user_sno, coin));
        tv_content.setText(Html.fromHtml(user_info));
        // Only this dialog overrides the first tab's label, using consul_talk.
        txtTitle.setText(getString(R.string.consul_talk));
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        String strAmount = myFormatter.format(AppUtil.getPrefInt(appContext, "user_point"));

        // coin is inserted as received. It is already known not to be "0", because only non-zero
        // coin talks reach this dialog.
        txtPoint.setText(Html.fromHtml("쪽지 발송시 <font color='#DA6D22'><b>1코인</b></font>이 차감되며 이후부터 대화를 보낼때마다 상대방에게 <font color='#B66D92'><b>"+coin+"코인</b></font>이 전달되는 코인채팅 입니다.<br>"+getResources().getString(R.string.info_26)+" <font color='#B66D92'><b>"+strAmount+"</b></font> "+getResources().getString(R.string.info_27)));

        SharedPreferences prefs_talk = appContext.getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
        // Prefilled from the same last_talk preference as reportDialog, so both dialogs share the
        // saved text.
        edtMessage.setText(prefs_talk.getString("last_talk", ""));

        // Replaces popupDialog, so the later success paths close this dialog.
        popupDialog = new Dialog(appContext);
        popupDialog.setCancelable(true);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApiClient.setBackground(0, popupDialog.getWindow());
        popupDialog.setContentView(linear);
        popupDialog.show();
    }

    /**
     * Same flow as TalkSendTask, with params[2] as the coin amount sent as to_coin. Exactly three
     * params are required.
     */
    public class ConsulSendTask extends AsyncTask<String, Void, Object> {
        final TalkThumbFragment fragment = TalkThumbFragment.this;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on appContext and stored in loadingDialog, as in TalkSendTask.
            loadingDialog = ProgressDialog2.showProgress(appContext,true);
        }
        @Override
        public Object doInBackground(String... params) {
            HashMap<String,String> param = new HashMap<String,String>();
            param.put("from_user_sno",AppUtil.getPrefString(appContext,"user_sno"));
            param.put("user_uuid",AppUtil.getPrefString(appContext,"user_uuid"));
            param.put("to_user_sno",params[0]);
            param.put("to_message",params[1]);
            // The coin string from the post row is sent unchanged.
            param.put("to_coin",params[2]);
            param.put("user_device","A");
            param.put("user_app_code", "CS3");
            // Posts to consul_3send.php on app1 with an empty StringBuilder, as TalkSendTask does.
            response = ApiClient.request(appContext,"app1", new StringBuilder(), "/chat/consul_3send.php",param);
            if(response != null){
                // Same read order as TalkSendTask, so a missing save_ment leaves saveMent and
                // userPoint at their earlier values.
                try{
                    resultCode = response.getInt("success");
                    message = response.getString("message");
                    saveMent = response.getString("save_ment");
                    userPoint = response.getInt("user_point");
                }catch (JSONException e){ e.printStackTrace(); }
            }
            return null;
        }
        @Override
        public void onPostExecute(Object object) {

            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            if (response == null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            } else {
                // Result codes match TalkSendTask: 2 asks for confirmation, 1 saves save_ment and
                // user_point and closes the dialog, anything else shows the message.
                if(resultCode == 2){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(Html.fromHtml(message));
                    // Both the confirm and the cancel listener receive this task.
                    builder.setPositiveButton(R.string.confirm, new PurchaseDialogClickE2(this))
                            .setNegativeButton(R.string.cancel, new NoopDialogClickD2(this));
                    builder.show();
                }else if(resultCode == 1){
                    SharedPreferences talkPref = getActivity().getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor talkEdit = talkPref.edit();
                    talkEdit.putString("last_talk",saveMent);
                    // Overwrites the text that both talk dialogs prefill, just as a free send
                    // does.
                    talkEdit.commit();

                    AppUtil.putPrefInt(appContext,"user_point",userPoint);

                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                    AppUtil.showMessage(getActivity() , message);
                }else {
                    // Plain-text dialog on appContext, shown for any code other than 1 or 2.
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext,3);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.confirm, new NoopDialogClickF2(this));
                    builder.show();
                }
            }
        }
    }


    /**
     * params are [0] reported user_sno, [1] free text and [2] report code. The request goes to the
     * "app2" server, unlike the other tasks.
     */
    public class PoliceReportTask extends AsyncTask<String, Void, Object> {
        /**
         * Hides the fragment's response field, so a report never alters the list or send results.
         */
        JSONObject response;
        /**
         * Defaults to 0, which onPostExecute treats as failure, so a response without success is
         * shown as failed.
         */
        int success;
        String message;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on appContext and stored in the shared loadingDialog.
            loadingDialog = ProgressDialog2.showProgress(appContext,true);
        }
        @Override
        public Object doInBackground(String... params) {
            HashMap<String,String> param = new HashMap<String,String>();
            param.put("user_sno",AppUtil.getPrefString(appContext, "user_sno"));
            param.put("user_uuid",AppUtil.getPrefString(appContext,"user_uuid"));
            param.put("user_sno2",params[0]);
            // poli_chat and poli_page are always sent as Y and T.
            param.put("poli_chat","Y");
            param.put("content",params[1]);
            param.put("poli_code",params[2]);
            param.put("poli_page", "T");
            StringBuilder builder = ApiClient.putParams(param, "user_device", "A", "user_app_code", "CS3");
            // Goes through request with the builder from putParams, as the delete and block tasks
            // do, but on app2.
            response = ApiClient.request(appContext,"app2", builder, "/chat/police_report.php",param);

            if(response != null){
                try{
                    success = response.getInt("success");
                    message = response.getString("message");
                }catch (JSONException e){ e.printStackTrace(); }
            }
            // Returns null. onPostExecute reads this task's own response field.
            return null;
        }
        @Override
        public void onPostExecute(Object object) {

            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            if (response == null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            } else {
                // Only 0 is treated as a failure. Any other success value closes the dialog and
                // shows the server message.
                if(success == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext,3);
                    builder.setTitle(R.string.fail);
                    builder.setMessage(message);
                    // The failure dialog's confirm listener receives this task. The talk dialog
                    // stays open.
                    builder.setPositiveButton(R.string.confirm, new NoopDialogClickListener8(this));
                    builder.show();
                }else {
                    // Closes the talk dialog once the report has been accepted.
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                    AppUtil.showMessage(getActivity() , message);
                }
            }
        }
    }
}
