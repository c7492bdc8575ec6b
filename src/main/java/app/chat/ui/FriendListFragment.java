/*
 * Shows the signed-in user's friends as a paged, swipe-refreshable list, and lets the user remove
 * a friend or open a dialog to compose a note to one. Each network call runs in an AsyncTask. Its
 * doInBackground posts a form with the stored user_sno and user_uuid through ApiClient.request,
 * and its onPostExecute updates the views on the main thread. LoadFriendsTask fills the friends
 * list that FriendAdapter renders, and RemoveFriendTask reloads that list after a successful
 * removal. SendMessageTask stores the server's saved text and the new point balance in
 * preferences. The tasks share the fragment's progressDialog, refreshLayout and paging fields, and
 * appContext is assigned in onCreateView before the first task runs.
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

import app.net.ApiClient;
import app.util.AppUtil;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2ViewAc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // 친구삭제
    public class RemoveFriendTask extends AsyncTask {

        /**
         * Stays 0 when no response or no success key came back, which sends onPostExecute to the
         * alert branch.
         */
        public int success;
        public String message;

        @Override
        public Object doInBackground(Object[] params) {
            // The String[] given to execute is itself an Object[], so AsyncTask hands it through
            // unchanged and this cast holds; args[0] must be present.
            String[] args = (String[]) params;

            HashMap<String, String> m = new HashMap<String, String>();
            m.put("user_sno", AppUtil.getPrefString(appContext, "user_sno"));
            m.put("user_uuid", AppUtil.getPrefString(appContext, "user_uuid"));
            m.put("bl_user_sno", args[0]);

            StringBuilder devInfo = new StringBuilder();

            // The same device and app codes travel with every request in this fragment.
            m.put("user_device", "A");
            m.put("user_app_code", "CS3");

            String tmp = "app1";
            JSONObject response = ApiClient.request(appContext, tmp, devInfo, "/chat/friend_ex.php", m);

            // When the call yields null, success and message keep their defaults.
            if (response != null) {
                try {
                    // A missing key throws JSONException, which is only logged; a field read
                    // before the failing key keeps the value it got.
                    success = response.getInt("success");
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object aVoid) {
            // Every task sets the field back to null after dismissing. LoadFriendsTask shows its
            // dialog only while the field is null.
            if ( progressDialog != null ) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The swipe spinner is stopped before the activity check, so it also stops when the
            // fragment is no longer attached.
            if ( refreshLayout != null ) {
                refreshLayout.setRefreshing(false);
            }

            // When getActivity() returns null, nothing below runs.
            if ( getActivity() == null )
                return;

            // On success, a toast appears only for a non-empty server message. loadFriendList then
            // restarts paging from page 1, so the removed row drops out of the list.
            if ( success == 1 ) {
                if ( !message.equals("") ) {
                    AppUtil.showMessage(getActivity(), message);
                }
                loadFriendList();
            } else {
                // Any other code, including the 0 left by an empty response, shows the server
                // message in an alert whose only button just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(R.string.infor).setMessage(message).setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Reuses a dialog that another task already has showing instead of stacking a second
            // one.
            if ( progressDialog == null ) {
                progressDialog = ProgressDialog2.showProgress(appContext, true);
            }
        }
    }

    // SendMessageTask
    public class SendMessageTask extends AsyncTask {
        final FriendListFragment fragment = FriendListFragment.this;

        @Override
        public Object doInBackground(Object[] params) {

            // Expects two strings, the recipient's user_sno and the text to send; with fewer, the
            // indexing below throws.
            String[] args = (String[]) params;

            HashMap<String, String> m = new HashMap<String, String>();
            m.put("from_user_sno", AppUtil.getPrefString(appContext, "user_sno"));
            m.put("user_uuid", AppUtil.getPrefString(appContext, "user_uuid"));
            m.put("to_user_sno", args[0]);
            m.put("to_message", args[1]);

            m.put("user_device", "A");
            m.put("user_app_code", "CS3");

            String tmp = "app1";
            StringBuilder builder = new StringBuilder();
            // The result goes into the fragment's own response, resultCode, message, lastMessage
            // and userPoint fields. LoadFriendsTask also assigns response.
            response = ApiClient.request(appContext, tmp, builder, "/chat/talk_3send.php", m);

            if (response != null) {
                try {
                    resultCode = response.getInt("success");
                    message = response.getString("message");
                    // save_ment is the text as the server stored it; that text, not what was
                    // typed, becomes the next pre-filled draft.
                    lastMessage = response.getString("save_ment");
                    userPoint = response.getInt("user_point");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            if ( progressDialog != null ) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if ( refreshLayout != null ) {
                refreshLayout.setRefreshing(false);
            }
            if ( getActivity() == null )
                return;

            // A null response shows the connection error and skips the result codes entirely.
            if (response == null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            } else {
                AlertDialog.Builder adb;
                // Code 1 is success. Code 2 opens a confirm/cancel prompt whose confirm button
                // goes to PurchaseDialogClick. Any other code shows the message as a plain alert.
                switch ( resultCode ) {
                    case 1:
                        // Saved as last_talk so showMessageDialog pre-fills this text next time.
                        SharedPreferences data = getActivity().getSharedPreferences("chat_talk", Context.MODE_PRIVATE);
                        SharedPreferences.Editor dataEditor = data.edit();
                        dataEditor.putString("last_talk", lastMessage);
                        dataEditor.commit();

                        // SharedPreferences 에 회원 포인트 값 저장
                        AppUtil.putPrefInt(appContext, "user_point", userPoint);

                        // talkDialog is the compose dialog from showMessageDialog. It is closed
                        // only on success, so after a failure the typed text is still there to
                        // send again.
                        if (talkDialog != null) {
                            talkDialog.dismiss();
                        }

                        // 다이얼로그 끝 토스트 출력
                        AppUtil.showMessage(getActivity(), message);

                        break;
                    case 2 :
                        adb = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        // Only this branch renders the message as HTML, so server markup appears
                        // formatted here and as plain text in the default branch.
                        adb.setTitle(R.string.infor).setMessage(Html.fromHtml(message))
                                .setPositiveButton(R.string.confirm, new PurchaseDialogClick(this))
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Nothing
                                    }
                                });
                        adb.show();
                        break;
                    default:
                        adb = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle(R.string.infor)
                                .setMessage(message)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Nothing
                                    }
                                });
                        adb.show();
                        break;
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Unlike the other tasks, this always shows a new progress dialog, without first
            // checking the field, and stores it in the shared field.
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }
    }

    // FriendAdapter
    public class FriendAdapter extends BaseAdapter {

        /**
         * Holds the same List object that LoadFriendsTask fills, so calling notifyDataSetChanged
         * after each page is enough to redraw it.
         */
        public List<UserItem> friendList;
        public Activity activity;

        public FriendAdapter(Activity activity, List<UserItem> friendList) {
            this.activity = activity;
            this.friendList = friendList;
        }

        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids shift whenever a reload moves rows.
            return position;
        }

        @SuppressLint({"SimpleDateFormat", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Only a new row view is inflated and has its children looked up; a recycled view
            // brings its ViewHolder back through its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the row root's layout params are not resolved
                // against the list.
                convertView = inflater.inflate(R.layout.row_friend, null);

                holder = new ViewHolder();
                holder.memoText = convertView.findViewById(R.id.txtMemo);
                holder.nameText = convertView.findViewById(R.id.txtName);
                holder.profileImage = convertView.findViewById(R.id.imgProfile);
                holder.deleteButton = convertView.findViewById(R.id.btnEx);
                holder.chatButton = convertView.findViewById(R.id.btnChat);
                holder.distanceText = convertView.findViewById(R.id.txtDistance);
                TextView txtMind = convertView.findViewById(R.id.txtMind);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row keeps whatever the previous item left on it, so the visibility, the
            // label and every listener below are set again on each bind.
            holder.chatButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setText("친구삭제");
            final UserItem item = friendList.get(position);

            holder.memoText.setText(item.userSubject);

            // Only F gets the woman colour and label; every other value, including M or an unknown
            // one, falls to the man styling.
            if (item.userSex.equals("F")){
                // The colour resource's int value is concatenated into a font tag, which
                // Html.fromHtml then parses.
                holder.nameText.setText(Html.fromHtml("<font color='"
                        + getResources().getColor(R.color.color_woman)
                        + "'>" + item.userName + "</font>"));
                holder.distanceText.setText(getResources().getString(R.string.str_woman) + " " + item.userAge + getResources().getString(R.string.str_se));
            } else {
                holder.nameText.setText(Html.fromHtml("<font color='"
                        + getResources().getColor(R.color.color_man_text)
                        + "'>" + item.userName + "</font>"));
                holder.distanceText.setText(getResources().getString(R.string.str_man) + " " + item.userAge + getResources().getString(R.string.str_se));
            }

            RequestCreator request;
            RoundedBorderTransform transform;
            // A non-empty thumbnail URL is loaded directly. An empty one loads a server default
            // picked by sex: F, M, or any other value.
            if (!item.userThumb.equals("")) {
                if (item.userSex.equals("F")) {
                    request = Picasso.with(getActivity()).load(item.userThumb);
                    // Every branch resizes to 200x200 and centre-crops before the rounded border
                    // transform is applied.
                    request.resize(200, 200);
                    request.centerCrop();
                    transform = new RoundedBorderTransform(1, 14, Color.parseColor("#999999"));
                } else {
                    request = Picasso.with(getActivity()).load(item.userThumb);
                    request.resize(200, 200);
                    request.centerCrop();
                    transform = new RoundedBorderTransform(1, 14, Color.parseColor("#999999"));
                }
            } else {
                if( item.userSex.equals("F")) {
                    Picasso loader = Picasso.with(getActivity());
                    request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/woman5.png", loader);
                    request.resize(200, 200);
                    request.centerCrop();
                    transform = new RoundedBorderTransform(1, 14, Color.parseColor("#999999"));
                } else if ( item.userSex.equals("M") ) {
                    Picasso loader = Picasso.with(getActivity());
                    request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/man5.png", loader);
                    request.resize(200, 200);
                    request.centerCrop();
                    transform = new RoundedBorderTransform(1, 14, Color.parseColor("#999999"));
                } else {
                    Picasso loader = Picasso.with(getActivity());
                    request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/who.png", loader);
                    request.resize(200, 200);
                    request.centerCrop();
                    transform = new RoundedBorderTransform(1, 14, Color.parseColor("#999999"));
                }
            }
            request.transform(transform);
            // With a null callback, load success or failure is not reported back to this code.
            request.into(holder.profileImage, null);

            // 이미지 전체화면보기
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(appContext, Photo2ViewAc.class);
                    intent.putExtra("image_url",item.userImage);
                    appContext.startActivity(intent);
                }
            });

            // Asks for confirmation first. The listener captures this bind's item, so it acts on
            // the friend shown when the row was last bound.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

                    adb.setTitle("확인");
                    adb.setMessage("선택하신 회원을 친구에서 제외 할까요?");
                    adb.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getActivity();
                            new RemoveFriendTask().execute(new String[]{item.userSno});
                        }
                    })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    adb.show();
                }
            });

            // The bubble colour follows the same F-versus-everything-else rule as the name.
            if(item.userSex.equals("F")){
                holder.chatButton.setImageResource(R.drawable.icon_bubble_red);
            } else {
                holder.chatButton.setImageResource(R.drawable.icon_bubble_blue);
            }


            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                String name;
                @Override
                public void onClick(View v) {

                    // If the row is the signed-in user, matched against the stored user_sno, an
                    // alert appears instead of the compose dialog.
                    if (AppUtil.getPrefString(appContext, "user_sno").equals(item.userSno)) {
                        AlertDialog.Builder adb2 = new AlertDialog.Builder(getActivity(),  AlertDialog.THEME_HOLO_LIGHT);
                        adb2.setTitle(R.string.infor).setMessage("본인에게는 쪽지를 발송할 수 없습니다.").setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {}
                        }).show();
                    } else {

                        // The header is HTML: the coloured name with sex and age in brackets, then
                        // the distance with Km appended. For example, a distance of 3.2 ends the
                        // header with 3.2Km.
                        if (item.userSex.equals("F")) {
                            name = "<font color='"
                                    + getResources().getColor(R.color.color_woman_text)
                                    + "'>" + item.userName
                                    + " (" + getResources().getString(R.string.str_woman)
                                    + " " + item.userAge + getResources().getString(R.string.str_se)
                                    + ")</font> " + item.userDistance + "Km";
                        } else {
                            name = "<font color='"
                                    + getResources().getColor(R.color.color_man_text)
                                    + "'>" + item.userName
                                    + " (" + getResources().getString(R.string.str_man)
                                    + " " + item.userAge + getResources().getString(R.string.str_se)
                                    + ")</font> " + item.userDistance + "Km";
                        }

                        // name is a field of this listener, rebuilt on each click before it is
                        // passed on.
                        showMessageDialog(name, item.userSno);
                    }
                }


            });

            holder.chatButton.setTag(item);

            return convertView;
        }

        /**
         * Caches a row's child views, so findViewById runs only once for each inflated row.
         */
        public class ViewHolder {
            public TextView memoText;
            public TextView nameText;
            public ImageView profileImage;
            public Button deleteButton;
            public ImageView chatButton;
            public TextView distanceText;
        }
    }

    /**
     * Stays true until a LoadFriendsTask gets a non-null response. While it is true, that task's
     * onPreExecute shows the progress dialog; after that, its loads show none.
     */
    public Boolean firstLoad = true;

    // LoadFriendsTask
    public class LoadFriendsTask extends AsyncTask {

        /**
         * Fetches one page from /chat/friend_list.php. doInBackground advances page, and
         * onPostExecute reads the same field to decide whether to clear the list first.
         */
        @Override
        public Object doInBackground(Object[] params) {

            String[] args = (String[]) params;

            // loadFriendList sets page to 0, so its request sends 1; a request started by the
            // scroll listener sends the next page.
            page++;

            HashMap<String, String> m = new HashMap<String, String>();
            m.put("page", Integer.toString(page));
            m.put("user_sno", AppUtil.getPrefString(appContext, "user_sno"));

            m.put("user_uuid", AppUtil.getPrefString(appContext, "user_uuid"));
            m.put("user_device", "A");

            m.put("user_app_code", "CS3");

            String tmp = "app1";

            StringBuilder builder = new StringBuilder();
            response = ApiClient.request(appContext, tmp, builder, "/chat/friend_list.php", m);

            if (response != null) {
                try {
                    int resultCode = response.getInt("success");
                    // A pageEnd of 1 marks the final page. If the key is missing, the value from
                    // the previous load stays.
                    pageEnd = response.getInt("pageEnd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            if ( progressDialog != null ) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if ( refreshLayout != null ) {
                refreshLayout.setRefreshing(false);
            }

            if ( getActivity() == null )
                return;

            // A null response leaves firstLoad true, so the next load shows the progress dialog
            // again.
            if (response == null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            } else {

                try {
                    // Page 1 clears the list before parsing; later pages append. If a row fails,
                    // the rows already added stay in the list, but the list layout is hidden and
                    // the info layout shown.
                    if ( page == 1 ) friends.clear();

                    JSONArray array = response.getJSONArray("user_list");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        UserItem uitem = new UserItem();
                        uitem.userDistance = object.getString("user_distance");      // 회원 거리
                        uitem.userSno = object.getString("user_sno");                // 회원 No
                        uitem.userName = object.getString("user_name");              // 회원 닉네임
                        uitem.userSex = object.getString("user_sex");                // 회원 성별
                        uitem.userAge = object.getString("user_age");                // 회원 나이

                        uitem.userThumb = object.getString("user_thum");             // 회원 썸네일
                        uitem.userImage = object.getString("user_image");            // 회원 사진
                        String gb = object.getString("user_udate");
                        uitem.userSubject = object.getString("user_subject");

                        // These values are read and then dropped. getString still throws when any
                        // of these keys is absent, so each one is required for the row to parse.
                        String isShowAuthIcon = object.getString("user_auth");
                        String isShowLoveIcon = object.getString("user_action");
                        String isShowAppRating = object.getString("user_asset");

                        friends.add(uitem);

                    }
                    // Reached only when every row parsed: the list replaces the info layout and
                    // the adapter redraws from friends.
                    listLayout.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    // Cleared only after a page parses; a failed or empty response leaves the flag
                    // as it was.
                    loading = false;

                    // After the final page the scroll listener is detached; onCreateView is where
                    // this class installs it.
                    if ( pageEnd == 1 ) {
                        listView.setOnScrollListener(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                }

                // Set even when parsing failed, as long as a response arrived.
                firstLoad = false;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Skipped when another task's dialog is already showing, and on every load after the
            // first non-null response.
            if ( progressDialog == null && firstLoad ) {
                progressDialog = ProgressDialog2.showProgress(appContext, true);
            }
        }
    }

    public FriendListFragment() {

    }

    public ListView listView;
    public FriendAdapter adapter;
    /**
     * The single list instance shared with the adapter; it is cleared and appended in place and
     * only assigned in onCreateView.
     */
    public List<UserItem> friends;
    /**
     * After a load that got a response, exactly one is visible: the list when parsing succeeded,
     * the info layout when it failed.
     */
    public LinearLayout listLayout, infoLayout;

    public SwipeRefreshLayout refreshLayout;
    /**
     * Shared by all tasks: whichever onPostExecute runs first dismisses it and sets the field to
     * null.
     */
    public ProgressDialog2 progressDialog;

    /**
     * The last page requested: 0 before a load starts, and 1 once the first request of a reload is
     * under way.
     */
    public int page;
    public boolean loading = false;
    /**
     * The open compose dialog from showMessageDialog; a successful SendMessageTask dismisses it.
     */
    public Dialog talkDialog;

   /** 마지막 메세지 **/
    public String message = "", lastMessage = "";
    /**
     * Holds whichever response LoadFriendsTask or SendMessageTask assigned most recently.
     */
    public JSONObject response = null;
    public int resultCode;

    /** 사용자 포인트 **/
    public int userPoint = 0;

    /**
     * Static and assigned from getActivity in onCreateView. Every task uses it for requests,
     * preferences and dialogs.
     */
    public static Context appContext;
    public int pageEnd;

    /**
     * loadFriendList sets this and nothing here clears it. So once any load has started, each time
     * the fragment becomes visible it reloads from page 1.
     */
    public Boolean needReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_friend_list, container, false);

        // Assigned before loadFriendList runs below, because that task's onPreExecute and
        // doInBackground read it.
        appContext = getActivity();

        TextView info = rootView.findViewById(R.id.txtInfo);
        info.setText("회원님이 친구추가한 회원 목록입니다.");

        listLayout = rootView.findViewById(R.id.lay_list);
        infoLayout = rootView.findViewById(R.id.lay_info);

        listView = rootView.findViewById(R.id.list);
        // Gesture detection
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
        // page is reset here and again in loadFriendList, so the first request asks for page 1.
        page = 0;
        friends = new ArrayList<>();
        adapter = new FriendAdapter(getActivity(), friends);
        listView.setAdapter(adapter);
        // Installs the paging listener that LoadFriendsTask detaches after the final page.
        listView.setOnScrollListener(new ScrollLoadListener3(this));

        firstLoad = true;
        loadFriendList();

        return rootView;
    }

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
        AppUtil.checkState(getActivity()).booleanValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A swipe restarts from page 1; the onPostExecute of the next task to finish stops the
        // spinner.
        loadFriendList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load comes from onCreateView; this reloads on later visibility changes once
        // needReload has been set.
        if(isVisibleToUser &&  needReload) {
            loadFriendList();
        }
    }

    public final void loadFriendList() {
        // Resetting page before execute makes doInBackground send page 1, and onPostExecute then
        // clears the old rows.
        page = 0;
        Context appContext = getActivity();

        needReload = true;

        new LoadFriendsTask().execute(new String[0]);

    }

    // 쪽지 발송 다이얼로그
    private void showMessageDialog(String name, String userSno) {
        // Built on the static appContext. Both button listeners get this fragment, and the send
        // listener also gets the edit box and the recipient's user_sno.
        LinearLayout layout = (LinearLayout) View.inflate(appContext, R.layout.custom_dialog_talk, null);
        EditText messageEdit = (EditText) layout.findViewById(R.id.edtMessage);
        TextView contentText = (TextView) layout.findViewById(R.id.tv_content);
        TextView pointText = (TextView) layout.findViewById(R.id.txtPoint);
        Button leftButton = (Button) layout.findViewById(R.id.bt_left);
        Button rightButton = (Button) layout.findViewById(R.id.bt_right);
        leftButton.setOnClickListener(new TalkDialogCloseListener(this));
        rightButton.setOnClickListener(new MessageSendClickListener(this, messageEdit, userSno));
        contentText.setText(Html.fromHtml(name));
        // Points come from preferences, which a successful SendMessageTask updates. The pattern
        // groups thousands, so 12345 shows as 12,345.
        String point = new DecimalFormat("#,###,###").format(AppUtil.getPrefInt(appContext, "user_point"));
        pointText.setText(Html.fromHtml("쪽지 발송시만 <font color='#B66D92'><b>1코인</b></font>이 차감되며 이후 대화는 코인이 차감되지 않습니다.<br>"
                + getResources().getString(R.string.info_26)
                + " <font color='#B66D92'><b>" + point + "</b></font> "
                + getResources().getString(R.string.info_27)));
        // Pre-fills the last saved text, or leaves the box empty when none was saved.
        messageEdit.setText(appContext.getSharedPreferences("chat_talk", Context.MODE_PRIVATE).getString("last_talk", ""));
        // Kept in talkDialog so a successful SendMessageTask can close it; each call replaces the
        // reference.
        talkDialog = new Dialog(appContext);
        talkDialog.setCancelable(true);
        talkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApiClient.setWindowBackground(0, talkDialog.getWindow());
        talkDialog.setContentView(layout);
        talkDialog.show();
    }
}
