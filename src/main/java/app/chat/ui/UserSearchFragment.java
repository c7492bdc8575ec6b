/*
 * Shows a paged, pull-to-refresh list of users fetched from the server, and opens a message box
 * for sending a first message to one of them. reloadUsers resets page and userList, attaches a new
 * adapter and PagingScrollListener, and starts LoadUsersTask. That task raises page, posts to
 * user_search.php in the background, and then appends parsed UserItems on the UI thread. Its
 * pageEnd decides whether the scroll listener stays. A row's chat button calls sendMessage, which
 * shows a dialog prefilled with text saved under "last_talk". SendMessageTask posts to
 * talk_3send.php and, on success, stores the server's save_ment and point balance. The tasks hand
 * their results from the background step to onPostExecute through fields of the fragment, so the
 * static appContext must be set before any of them run.
 */
package app.chat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.model.UserItem;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import androidx.fragment.app.Fragment;
import app.net.ApiClient;
import app.util.AppUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2ViewAc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The message box built by sendMessage. SendMessageTask dismisses it after a successful send.
     */
    public Dialog dialog;
    /**
     * Static, so it holds the activity of whichever instance ran onCreateView last. The adapter,
     * the dialogs and both tasks use it for inflating, preferences and requests.
     */
    public static Context appContext;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * LoadUsersTask writes this in doInBackground and reads it in its onPostExecute;
     * SendMessageTask keeps its own. Null means the request gave no reply.
     */
    public JSONObject response = null;
    /**
     * Number of the last page requested. reloadUsers sets it to 0 and LoadUsersTask increments it
     * before posting, so the first request sends page=1, the next page=2, and so on.
     */
    public int page;
    /**
     * Taken from the server reply. A value of 1 makes LoadUsersTask detach the scroll listener, so
     * no further pages are requested.
     */
    public int pageEnd;
    /**
     * Cleared by LoadUsersTask once a page has been appended to the list.
     */
    public boolean loading = false;
    public List<UserItem> userList;
    public UserListAdapter adapter;
    public LinearLayout infoLayout;
    /**
     * These four fields are written in SendMessageTask's background step and read in its
     * onPostExecute. A missing key raises a JSONException that stops the parsing, so keys read
     * before it are updated and later ones keep the values from the previous send.
     */
    public int userPoint = 0;
    public int success;
    public String message = "", saveMessage = "";

    /**
     * Each task's onPreExecute overwrites this with a new progress dialog, and its onPostExecute
     * dismisses whatever the field holds at that moment.
     */
    public ProgressDialog2 progress;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.isVip(getActivity()).booleanValue();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup dv = (ViewGroup)inflater.inflate(R.layout.fragment_search, container, false);
        // Set before reloadUsers runs, because the adapter and LoadUsersTask read appContext.
        appContext = getActivity();

        LinearLayout listLayout = (LinearLayout) dv.findViewById(R.id.lay_list);
        infoLayout = (LinearLayout) dv.findViewById(R.id.lay_info);
        listView = (ListView) dv.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) dv.findViewById(R.id.swipe_container);
        // The pull gesture calls onRefresh, which reloads from the first page.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
        //리스트 불러오기
        reloadUsers();
        return dv;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sent as view_mode with each user_search request. reloadUsers resets it before every fresh
     * load.
     */
    public String viewMode;
    /**
     * Starts over from the first page. A new list and adapter replace the old ones, so earlier
     * rows disappear. A new PagingScrollListener is attached because LoadUsersTask removes it
     * after the last page. LoadUsersTask then fetches page 1.
     */
    public final void reloadUsers() {
        page = 0;
        userList = new ArrayList<>();
        adapter = new UserListAdapter(getActivity(), userList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PagingScrollListener(this));
        getActivity();
        viewMode = "";
        new LoadUsersTask().execute();
    }

    /**
     * Pull-to-refresh simply repeats the full reload; the spinner is stopped in
     * LoadUsersTask.onPostExecute.
     */
    @Override
    public void onRefresh() {
        reloadUsers();
    }



    /**
     *  유저목록 뷰
     */
    public class UserListAdapter extends BaseAdapter {
        public Activity activity;
        /**
         * This is the same list object that the fragment's userList refers to, so rows that
         * LoadUsersTask appends appear after notifyDataSetChanged.
         */
        public List<UserItem> users;

        /**
         * Holds the child views of a row and is stored as the row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        public class ViewHolder {
            public ImageView profileImage, chatButton;
            public TextView nameText, memoText, distanceText;
        }

        public UserListAdapter(Activity activity, List<UserItem> users) {
            this.activity = activity;
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int pos) {
            return users.get(pos);
        }

        @Override
        public long getItemId(int l) {
            // The position doubles as the item id.
            return l;
        }

        @SuppressLint({"SimpleDateFormat", "InflateParams"})
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when the ListView has no recycled view to offer. Otherwise
            // the cached holder is reused.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_user, null);

                holder = new ViewHolder();
                holder.memoText = (TextView) convertView.findViewById(R.id.txtMemo);
                holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.imgProfile);
                holder.chatButton = (ImageView) convertView.findViewById(R.id.btnChat);
                holder.distanceText = (TextView) convertView.findViewById(R.id.txtDistance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserItem user = users.get(pos);
            holder.memoText.setText(user.subject);
            holder.nameText.setText(user.name);
            // The server's distance string gets "Km" appended, for example "3.2" becomes "3.2Km".
            holder.distanceText.setText(user.distance +"Km");

            // Only "F" gets the woman color and talk button. Every other value, including "M" and
            // unknown ones, gets the man styling. The name reads as name, then in parentheses the
            // sex word, the age and the str_se suffix, for example "name (str_woman 25str_se)".
            if (user.sex.equals("F")) {
                holder.nameText.setText(Html.fromHtml("<font color='"+ getResources().getColor(R.color.color_woman) +"'>" + user.name +
                        " ("+ getResources().getString(R.string.str_woman) +" " + user.age + getResources().getString(R.string.str_se) +")" +
                        "</font>"));
                holder.chatButton.setBackgroundResource(R.drawable.bg_talk_f);
            } else {
                holder.nameText.setText(Html.fromHtml("<font color='"+ getResources().getColor(R.color.color_man_text) +"'>" + user.name +
                        " ("+ getResources().getString(R.string.str_man) +" " + user.age + getResources().getString(R.string.str_se) +")" +
                        "</font>"));
                holder.chatButton.setBackgroundResource(R.drawable.bg_talk_m);
            }



            // A non-empty thumbnail is loaded by Picasso at 200x200, centre-cropped and given a
            // rounded grey border. Tapping it opens Photo2ViewAc with image_url, but only when a
            // full image URL exists.
            if (! user.thumbUrl.equals("")) {
                //섬네일
                RequestCreator builder = Picasso.with(getActivity()).load(user.thumbUrl);
                builder.resize(200, 200);
                builder.centerCrop();
                builder.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
                builder.into(holder.profileImage, null);
                if (user.imageUrl.equals("")) {
                    // 이미지 클릭 리스너
                    holder.profileImage.setOnClickListener(null);
                } else {
                    holder.profileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(appContext, Photo2ViewAc.class);
                            intent.putExtra("image_url", user.imageUrl);
                            appContext.startActivity(intent);
                        }
                    });
                }
            } else {
                // Without a thumbnail, a placeholder is chosen by sex: "F", "M", or anything else.
                // Unlike the name styling, an unknown sex gets its own image here. The placeholder
                // is loaded through ApiClient.load with the same size and border as a thumbnail.
                if (user.sex.equals("F")) {
                    RequestCreator builder = ApiClient.load(appContext, "image", new StringBuilder(), "/files/woman5.png", Picasso.with(getActivity()));
                    builder.resize(200, 200);
                    builder.centerCrop();
                    builder.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
                    builder.into(holder.profileImage, null);
                } else if (user.sex.equals("M")) {
                    RequestCreator builder = ApiClient.load(appContext, "image", new StringBuilder(), "/files/man5.png", Picasso.with(getActivity()));
                    builder.resize(200, 200);
                    builder.centerCrop();
                    builder.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
                    builder.into(holder.profileImage, null);
                } else {
                    RequestCreator builder = ApiClient.load(appContext, "image", new StringBuilder(), "/files/who.png", Picasso.with(getActivity()));
                    builder.resize(200, 200);
                    builder.centerCrop();
                    builder.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
                    builder.into(holder.profileImage, null);
                }
                // 이미지 클릭 리스너
                holder.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }



            // 채팅버튼 클릭 리스너
            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                // 클릭
                @Override
                public void onClick(View v) {
                    //본인 확인
                    if (AppUtil.getString(appContext, "user_sno").equals(user.userSno)) {
                        // The stored user_sno matches this row's user, so an alert is shown
                        // instead of the message box.
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        alert.setTitle(R.string.infor);
                        alert.setMessage("본인에게는 쪽지를 발송할 수 없습니다.");
                        alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

                    } else {
                        // 쪽지 작성 창
                        String textString = "";
                        if (user.sex.equals("F")) {
                            // The box header uses the same coloured name markup as the row,
                            // followed by the distance. sendMessage renders it with Html.fromHtml.
                            textString = "<font color='"+ getResources().getColor(R.color.color_woman) +"'>" + user.name +
                                    " ("+ getResources().getString(R.string.str_woman) +" " + user.age + getResources().getString(R.string.str_se) +")" +
                                    "</font> " + user.distance + "Km";

                        } else {
                            textString = "<font color='"+ getResources().getColor(R.color.color_man_text) +"'>" + user.name +
                                    " ("+ getResources().getString(R.string.str_man) +" " + user.age + getResources().getString(R.string.str_se) +")" +
                                    "</font> " +
                            user.distance +"Km";
                        }
                        String finalTextString = textString;
                        sendMessage(user.userSno, finalTextString);
                    }
                } // end onclick

            });

            return convertView;
        }
    }

    /**
     * Builds and shows the message box for target_snd, with text_String as the HTML header above
     * the input. The close and send buttons get handler objects that hold this fragment, and the
     * send handler also holds the input and the target sno. The method returns null; the dialog
     * itself is kept in the field dialog.
     */
    private Dialog sendMessage(final String target_snd, String text_String) {

        // 레이아웃 설정
        final LinearLayout linearLayout = (LinearLayout)View.inflate(appContext, R.layout.custom_dialog_talk, null);
        final EditText edtMess = (EditText) linearLayout.findViewById(R.id.edtMessage);
        TextView tvContent = (TextView) linearLayout.findViewById(R.id.tv_content);
        TextView txtPoint = (TextView) linearLayout.findViewById(R.id.txtPoint);

        Button close = (Button) linearLayout.findViewById(R.id.bt_left);
        // The confirm handler receives the fragment, the message input and the target sno.
        Button confirm = (Button) linearLayout.findViewById(R.id.bt_right);

        // 취소 버튼 클릭
        close.setOnClickListener(new DismissDialogClick2(this));

        // 전송 버튼 클릭
        confirm.setOnClickListener(new SubmitReportClick2(this, edtMess, target_snd));

        tvContent.setText(Html.fromHtml(text_String));
        // Groups digits by thousands, for example a stored user_point of 1234567 is shown as
        // "1,234,567".
        String text_String2 = new DecimalFormat("#,###,###").format(AppUtil.getInt(appContext, "user_point"));
        txtPoint.setText(Html.fromHtml(ApiClient.newBuilder("쪽지 발송시만 <font color='#B66D92'><b>1코인</b></font>이 차감되며 이후 대화는 코인이 차감되지 않습니다.<br>") +
                getResources().getString(R.string.info_26) + " <font color='#B66D92'><b>" + text_String2 +"</b></font> "+ getResources().getString(R.string.info_27)));

        // 지난 대화내 임시 저장 데이터 얻기
        SharedPreferences pref = appContext.getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
        // Prefills the input with the text that SendMessageTask saves under last_talk after a
        // successful send, or with an empty string if nothing has been saved yet.
        String money_str = pref.getString("last_talk", "");
        edtMess.setText(money_str);

        // Kept in a field so SendMessageTask can close it after a successful send. Each call
        // replaces the previous reference.
        dialog = new Dialog(appContext);       // Dialog 초기화
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 제거
        ApiClient.setWindowBackground(0, dialog.getWindow()); // 다이얼로그 배경 투명 처리
        dialog.setContentView(linearLayout);
        dialog.show(); // 다이얼로그 보여주기

        return null;
    }

    /**
     * params[0] is the target user sno and params[1] is the message text. The String result is
     * null and is not used.
     */
    public class SendMessageTask extends AsyncTask<String, Void, String> {
        final UserSearchFragment outer = UserSearchFragment.this;
        public JSONObject response;

        @Override
        public String doInBackground(String... params) {
            HashMap<String,String> postParams = new HashMap<String, String>();
            // The sender is identified by the user_sno and user_uuid stored on the device.
            postParams.put("from_user_sno", AppUtil.getString(appContext, "user_sno"));
            postParams.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            postParams.put("to_user_sno", params[0]);
            postParams.put("to_message", params[1]);
            postParams.put("user_device", "A");
            postParams.put("user_app_code", "CS3");

            // This assigns the task's own response field, not the fragment's, so a running
            // LoadUsersTask is not affected.
            response = ApiClient.post(appContext, "app1", new StringBuilder(), "/chat/talk_3send.php", postParams);

            try {
                if (response != null) {
                    // These values go into the fragment's shared fields, which onPostExecute reads
                    // back.
                    success = response.getInt("success");
                    message = response.getString("message");
                    saveMessage = response.getString("save_ment");
                    userPoint = response.getInt("user_point");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 로딩 프로그레스 Dialog
            progress = ProgressDialog2.showProgress(appContext, true);

        }

        @Override
        public void onPostExecute(String result) {
            // 로딩 프로그레스 닫기
            if (progress != null) progress.dismiss();
            // Also stops a pull-to-refresh spinner that may still be showing.
            if (refreshLayout != null) refreshLayout.setRefreshing(false);

            AlertDialog.Builder alert;

            // Nothing is shown when getActivity() returns null.
            if (getActivity() != null) {
                // A null response means the post returned no reply, so the network error is shown.
                if (response == null) {
                    AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
                } else {
                    // Code 2 shows the server's message as HTML with confirm and cancel buttons.
                    // Code 1 means the message was sent. Any other code shows the server's message
                    // in a plain alert.
                    if (success == 2) {
                        alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        alert.setTitle(R.string.infor);
                        alert.setMessage(Html.fromHtml(message));
                        alert.setPositiveButton(R.string.confirm, new BuyCoinDialogClick(this))
                                .setNegativeButton(R.string.cancel, new NoOpDialogClickE(this)).show();

                    } else if (success == 1) {
                        // The server's save_ment is stored as last_talk, and the next sendMessage
                        // prefills its input with it. commit writes it synchronously.
                        SharedPreferences pref = getActivity().getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("last_talk", saveMessage);
                        editor.commit();

                        // Stores the balance returned by the server, which sendMessage displays
                        // the next time it opens.
                        AppUtil.putInt(appContext, "user_point", userPoint);
                        if (dialog != null) dialog.dismiss();
                        AppUtil.showMessage(getActivity(), message);
                    } else {
                        alert = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                        alert.setTitle(R.string.infor);
                        alert.setMessage(message);
                        alert.setPositiveButton(R.string.confirm, new NoOpDialogClickG(this)).show();
                    }
                }
            }
        }
    }

    /**
     * Fetches and appends one page of users. The background step posts the request and reads
     * pageEnd. onPostExecute parses user_list into UserItems, refreshes the adapter and detaches
     * paging at the last page.
     */
    public class LoadUsersTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // The increment runs on the background thread before the request is built, so after
            // reloadUsers the first request sends page=1.
            page++;

            StringBuilder urlBuilder = new StringBuilder();
            HashMap<String,String> postParams = new HashMap<String,String>();
            postParams.put("page", Integer.toString(page));
            postParams.put("user_sno", AppUtil.getString(appContext, "user_sno"));
            postParams.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            postParams.put("view_mode", viewMode);
            postParams.put("user_device", "A");
            postParams.put("user_app_code", "CS3");

            // This writes the fragment's shared response field, which onPostExecute reads.
            response = ApiClient.post(appContext, "app1", urlBuilder, "/chat/user_search.php", postParams);


            try {
                if (response != null) {
                    response.getInt("success");
                    // If reading either key throws, pageEnd keeps its value from the previous
                    // page.
                    pageEnd = response.getInt("pageEnd");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 로딩 프로그레스 Dialog
            progress = ProgressDialog2.showProgress(appContext, true);

        }

        @Override
        public void onPostExecute(String result) {
            // 로딩 프로그레스 닫기
            if (progress != null) progress.dismiss();
            if (refreshLayout != null) refreshLayout.setRefreshing(false);

            // When the fragment is detached, getActivity() is null and the result is dropped
            // without touching any views.
            if (getActivity() != null) {
                if (response == null) {
                    AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
                } else {
                    // 추출된 값 적용
                    try {
                        // Each entry becomes a UserItem. Because getString throws on a missing
                        // key, one incomplete row ends the loop and shows infoLayout. Rows parsed
                        // before it remain in userList.
                        JSONArray list = response.getJSONArray("user_list");
                        for (int i=0; i<list.length(); i++) {
                            // JSONObject 추출
                            JSONObject obj = (JSONObject) list.get(i);

                            UserItem user = new UserItem();
                            user.distance = obj.getString("user_distance");
                            user.userSno = obj.getString("user_sno");
                            user.name = obj.getString("user_name");
                            user.sex = obj.getString("user_sex");
                            user.age = obj.getString("user_age");
                            user.thumbUrl = obj.getString("user_thum");
                            user.imageUrl = obj.getString("user_image");
                            // These values are thrown away, but the reads still require the keys
                            // to be present in every row.
                            obj.getString("user_udate");
                            user.subject = obj.getString("user_subject");
                            obj.getString("user_auth");
                            obj.getString("user_mind");
                            obj.getString("user_asset");
                            userList.add(user);
                        }
                        // The info layout is hidden once a page parses. It is shown again in the
                        // catch block, for example when user_list is missing.
                        infoLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        loading = false;
                        // At the last page the scroll listener is removed so no more pages are
                        // requested, until reloadUsers attaches a new one.
                        if (pageEnd == 1) {
                            listView.setOnScrollListener(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


}
