/*
 * Shows a grid of users, each with a distance in km, fetched page by page from a chat server, and
 * from each cell lets the signed-in user message, report or block that user through one tabbed
 * dialog. onCreateView builds the views and calls reloadList, which resets the page state, binds a
 * fresh UserAdapter and starts LoadUsersTask. That task bumps pageNo, posts the request and, back
 * on the UI thread, appends parsed users to the list the adapter shares. The chat button calls
 * reportAction, which builds the dialog and keeps it in detailDialog; its buttons start
 * SendTalkTask, ReportTask or BlockTask. Those tasks share loadingDialog, detailDialog and result
 * fields with the fragment, writing them in the background and reading them in onPostExecute.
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2ViewAc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.UserItem;
import app.ui.widget.CircleTransform;
import app.ui.widget.ProgressDialog2;
import app.util.AppUtil;
import app.net.ApiClient;

/**
 * Implementing OnRefreshListener lets the swipe gesture call onRefresh, which reloads from the
 * first page.
 */
public class UserThumFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Static, so every instance of this fragment shares it; it holds the activity from the most
     * recent onCreateView and is what the tasks and listeners use for preferences, dialogs and
     * starting activities.
     */
    public static Context sAppContext;
    public LinearLayout infoLayout;
    public ProgressDialog2 loadingDialog;
    public GridView gridView = null;
    /**
     * Replaced, not cleared, by reloadList; the adapter holds this same reference, so items
     * LoadUsersTask appends appear once notifyDataSetChanged runs.
     */
    public List<UserItem> userList;
    public UserAdapter userAdapter;
    public SwipeRefreshLayout swipeLayout;


    /**
     * Read from the arguments in onCreate and sent unchanged as view_mode and view_order with
     * every page request.
     */
    public String viewMode = "";
    public String viewOrder = "";

    /**
     * Copied from UserListFragment.keywordEdit on each reload and sent as the keyword parameter.
     */
    public String searchKeyword = null;
    /**
     * Zero after reloadList; LoadUsersTask increments it before building its request, so the first
     * request asks for page 1, the next for page 2.
     */
    public int pageNo;
    /**
     * Set from each list response; a value of 1 makes LoadUsersTask detach the scroll listener so
     * no further pages are requested.
     */
    public int pageEnd;
    /**
     * Balance returned by a message send; stored under user_point only when the send succeeds.
     */
    public int userPoint;
    public boolean loading = false;
    /**
     * Written by both LoadUsersTask and SendTalkTask, so it holds whichever server message arrived
     * last.
     */
    public String message = "";
    /**
     * The server's save_ment value; on a successful send it is saved as last_talk, which
     * reportAction puts back into the message box.
     */
    public String savedMessage = "";

    /**
     * Last list response; null tells LoadUsersTask.onPostExecute the request failed.
     */
    public JSONObject response = null;
    /**
     * The dialog most recently built by reportAction; buttons and tasks dismiss it through this
     * field, so opening a new one replaces the reference.
     */
    public Dialog detailDialog;



    /**
     * Code sent as poli_code with a report; reportAction resets it to A each time the dialog
     * opens.
     */
    public String reportType = "";
    public String extraText = "";

    /**
     * Server success code from SendTalkTask: 1 saves state and closes the dialog, 2 shows the
     * message with two buttons, any other value shows it as information.
     */
    public int resultCode;

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        // The fragment must be created with an arguments bundle; if getArguments() returns null
        // this line throws, and missing keys leave these fields null.
        viewMode = getArguments().getString("view_mode");
        viewOrder = getArguments().getString("view_order");
        // Only the call's effect matters here; the Boolean it returns is discarded.
        AppUtil.checkState(getActivity()).booleanValue();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_userthum, container, false);

        // Must be set before reloadList runs, because LoadUsersTask.onPreExecute shows its
        // progress dialog on this context.
        sAppContext = getActivity();

        LinearLayout viewLayout = (LinearLayout) rootView.findViewById(R.id.lay_list);
        infoLayout =  (LinearLayout) rootView.findViewById(R.id.lay_info);
        gridView = (GridView)rootView.findViewById(R.id.list);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The swipe gesture routes to onRefresh, which calls reloadList.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);

        // The first page starts loading as soon as the views exist; gridView has to be assigned
        // above because reloadList sets its adapter.
        reloadList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Resets paging and rebinds everything, so it serves for the first load, for pull-to-refresh
     * and after a block.
     */
    public final void reloadList() {
        pageNo = 0;
        userList = new ArrayList<UserItem>();
        // The keyword comes from another fragment's static edit box, so each reload picks up
        // whatever is typed there now.
        searchKeyword = ApiClient.textOf(UserListFragment.keywordEdit);



        userAdapter = new UserAdapter(getActivity(),  userList);

        gridView.setAdapter(userAdapter);
        // A new scroll listener is attached every time because a previous last-page response may
        // have set it to null.
        gridView.setOnScrollListener(new PagedScrollListener(this));

        getActivity();
        // Each call starts its own task; with pageNo now 0, that task requests page 1.
        new LoadUsersTask().execute();
    }

    @Override
    public void onRefresh() {

        reloadList();

    }


    /**
     * Adapts the shared user list to grid cells; it reads the list by reference, so it never
     * copies items.
     */
    public class UserAdapter extends BaseAdapter {

        public Activity activity;
        public List<UserItem> users;


        /**
         * Keeps the caller's list, not a copy, which is why appends made elsewhere show after a
         * notify.
         */
        public UserAdapter(Activity act, List<UserItem> arraylist) {
            activity = act;
            users = arraylist;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {

            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        /**
         * Recycles cells through a ViewHolder and rebinds text, images and every click listener
         * for the user at this position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder holder;



            // A cell is inflated only when the grid has none to recycle; the holder stored as its
            // tag spares later findViewById lookups.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_talk_thum, null);

                holder = new ViewHolder();
                holder.dateView = (TextView) view.findViewById(R.id.txtWdate);
                holder.ageView = (TextView) view.findViewById(R.id.txtAge);
                holder.nameView = (TextView) view.findViewById(R.id.txtName);
                holder.fileView = (ImageView) view.findViewById(R.id.imgFile);
                holder.profileView = (ImageView) view.findViewById(R.id.imgProfile);
                holder.chatButton = (ImageView) view.findViewById(R.id.btnChat);
                holder.deleteButton = (ImageView) view.findViewById(R.id.btnDel);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

             final UserItem item = users.get(position);

            // A value of F picks the woman colour and label, and any other value the man ones;
            // item.sex must not be null or equals throws.
            if(item.sex.equals("F")) {
                holder.nameView.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_woman_text) + "'>" + item.name + "</font>"));
                holder.ageView.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_woman_text) + "'>" + getResources().getString(R.string.str_woman) + " " + item.age + getResources().getString(R.string.str_se) + "</font>"));
            } else {
                holder.nameView.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_man_text) + "'>" + item.name + "</font>"));
                holder.ageView.setText(Html.fromHtml("<font color='" + getResources().getColor(R.color.color_man_text) + "'>" + getResources().getString(R.string.str_man) + " " + item.age + getResources().getString(R.string.str_se) + "</font>"));
            }
            // Appends the unit to the server's distance string, so 3.2 shows as 3.2Km.
            holder.dateView.setText(item.distance+"Km");
            // Picasso loads the thumbnail asynchronously into the cell with no callback.
            Picasso.with(getActivity()).load(item.thumbUrl).into(holder.fileView, null);

            // Only a non-empty imageUrl gets a viewer; the empty listener in the else branch
            // replaces one a recycled cell may still carry from another user.
            if(!item.imageUrl.equals(""))
            {
                holder.fileView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Photo2ViewAc is started from sAppContext with the full image URL as the
                        // image_url extra.
                        Intent intent = new Intent(sAppContext, Photo2ViewAc.class);
                        intent.putExtra("image_url", item.imageUrl);
                        sAppContext.startActivity(intent);
                    }
                });

            } else {
                holder.fileView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                    }
                });
            }

            // Reset to visible on every bind since cells are reused.
            holder.chatButton.setVisibility(View.VISIBLE);

            if(item.sex.equals("F")) {
                holder.chatButton.setBackgroundResource(R.drawable.bg_talk_f);
            } else {
                holder.chatButton.setBackgroundResource(R.drawable.bg_talk_m);
            }

            holder.chatButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Compares the stored user_sno with this user's; when they match, an
                    // information dialog refuses the message instead of opening the dialog.
                    if(AppUtil.getString(sAppContext, "user_sno").equals(item.sno))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        builder.setTitle(R.string.infor)
                                .setMessage("본인에게는 쪽지를 발송할 수 없습니다.")
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                .show();

                    } else {

                        // Builds the HTML header, name with sex and age in the sex's colour
                        // followed by the distance, that reportAction shows on its panes.
                        String userinfo = "";
                        if (item.sex.equals("F")) {
                            userinfo = "<font color='" + getResources().getColor(R.color.color_woman_text) + "'>" + item.name + " (" + getResources().getString(R.string.str_woman) + " " + item.age + getResources().getString(R.string.str_se) + ")</font> " + item.distance + "Km";
                        } else {
                            userinfo = "<font color='" + getResources().getColor(R.color.color_man_text) + "'>" + item.name + " (" + getResources().getString(R.string.str_man) + " " + item.age + getResources().getString(R.string.str_se) + ")</font> " + item.distance + "Km";
                        }

                        // Passes the header and target user number; reportAction builds and shows
                        // the dialog.
                        reportAction(userinfo, item.sno);
                    }
                }

            });

            holder.chatButton.setTag(item);
            holder.deleteButton.setTag(item);




            Picasso imageLoader =  Picasso.with(getActivity());
            RequestCreator imgReq = imageLoader.load(R.drawable.blank_dot);
            imgReq.transform(new CircleTransform());
            imgReq.into(holder.profileView, null);

            holder.profileView.setVisibility(View.GONE);
            return view;

        }

        /**
         * Caches one cell's child views so rebinding does no view lookups.
         */
        public class ViewHolder {
            public TextView dateView;
            public TextView ageView;
            public TextView nameView;
            public ImageView fileView;
            public ImageView profileView;
            public ImageView chatButton;
            public ImageView deleteButton;

        }
    }





    /**
     * Loads one page of users per execute, reading and advancing the fragment's paging fields.
     */
    public class LoadUsersTask  extends AsyncTask<String, Void, Object> {
        public int success;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Stored in the shared loadingDialog field, so a task started later overwrites this
            // reference.
            loadingDialog = ProgressDialog2.showProgress(sAppContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            // Runs on the background thread before the request, turning 0 into 1 after a reload.
            pageNo++;

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("page", Integer.toString(pageNo));
            param.put("user_sno", AppUtil.getString(sAppContext, "user_sno"));
            param.put("user_uuid", AppUtil.getString(sAppContext, "user_uuid"));
            param.put("view_mode", viewMode);
            param.put("view_order", viewOrder);
            // May be null when the keyword box is empty or absent; it is put into the map as is.
            param.put("keyword", searchKeyword);
            param.put("user_device", "A");
            param.put("user_app_code", "CS3");
            param.put("photo_only", "Y");

            // A null result means the request failed; onPostExecute then shows the network error.
            response = ApiClient.requestJson(sAppContext, "app1", new StringBuilder(), "/chat/user_list_new.php", param);

            if(response!=null) {
                try {
                    // Fields are read in order, so a missing key throws and leaves the later ones
                    // unchanged; for instance, without pageEnd, message keeps its previous value
                    // and success stays 0.
                    success = response.getInt("success");
                    pageEnd = response.getInt("pageEnd");
                    message = response.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Object result) {



            // Dismissed before the activity check so the progress dialog closes even if the
            // fragment has been detached.
            if(loadingDialog!=null) {
                loadingDialog.dismiss();
            }


            // Ends the pull-to-refresh spinner whether the load worked or not.
            if (swipeLayout != null)
                swipeLayout.setRefreshing(false);

            // Stops when the fragment is detached, because getString and the dialogs below need an
            // attached activity.
            if(getActivity()==null)
                return;




            if(response==null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
            } else {

                // Code 4 shows the server message in a dialog that cannot be cancelled; confirming
                // finishes the host activity.
                if(success==4)
                {

                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {

                                    // The activity may already be gone when the button is pressed.
                                    if (getActivity() != null)
                                        getActivity().finish();

                                }
                            }).show();

                }
                else
                {

                    try {
                        // Any other code, 0 included, is treated as a list to parse; a missing
                        // user_list key jumps to the catch and shows infoLayout.
                        JSONArray jArray = response.getJSONArray("user_list");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject) jArray.get(i);

                            final UserItem item = new UserItem();
                            // getString throws when a key is absent, so one incomplete user stops
                            // the parse of the rest of the page.
                            item.distance = jsonObj.getString("user_distance");
                            item.sno = jsonObj.getString("user_sno");
                            item.name = jsonObj.getString("user_name");
                            item.sex = jsonObj.getString("user_sex");
                            item.age = jsonObj.getString("user_age");
                            item.thumbUrl = jsonObj.getString("user_thum");
                            item.imageUrl = jsonObj.getString("user_image");
                            // These values are read but not stored; the only effect is that a user
                            // without these keys ends the parse.
                            jsonObj.getString("user_udate");
                            item.subject = jsonObj.getString("user_subject");
                            jsonObj.getString("user_mind");
                            jsonObj.getString("user_asset");


                            // Appended, not replaced, so page 2 adds to page 1; users parsed
                            // before a failing entry stay in the list.
                            userList.add(item);
                        }


                        // The info layout is hidden only after a whole page parsed.
                        infoLayout.setVisibility(View.GONE);
                        userAdapter.notifyDataSetChanged();

                        loading = false;
                        // The server marks the last page with 1; removing the listener stops
                        // paging until reloadList attaches a new one.
                        if(pageEnd==1) {
                            gridView.setOnScrollListener(null);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Shown on a parse failure; the list may already hold users added from
                        // this page.
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                }


            }


        }

    }



    /**
     * Sends one message: params[0] is the target user number and params[1] the text, both passed
     * in by the dialog's send button.
     */
    public class  SendTalkTask extends AsyncTask<String, Void, Object> {
        final UserThumFragment fragment = UserThumFragment.this;
        /**
         * This field shadows the fragment's response inside the task, so the list response is left
         * alone.
         */
        public JSONObject response;
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog2.showProgress(sAppContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("from_user_sno", AppUtil.getString(sAppContext, "user_sno"));
            param.put("user_uuid", AppUtil.getString(sAppContext, "user_uuid"));
            param.put("to_user_sno", params[0]);
            param.put("to_message", params[1]);
            param.put("user_device", "A");
            param.put("user_app_code", "CS3");

            response = ApiClient.requestJson(sAppContext, "app1", new StringBuilder(), "/chat/talk_3send.php", param);

            if(response!=null) {
                try {
                    // Results go into fragment fields, which onPostExecute reads; a missing key
                    // stops the rest, as in LoadUsersTask.
                    resultCode = response.getInt("success");
                    message = response.getString("message");
                    savedMessage = response.getString("save_ment");
                    userPoint = response.getInt("user_point");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Object result) {



            if(loadingDialog!=null)
                loadingDialog.dismiss();


            if (swipeLayout != null)
                swipeLayout.setRefreshing(false);

            if(getActivity()==null)
                return;
            if(response==null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));

            } else {
                 // Code 2 shows the HTML-formatted message with confirm and cancel buttons, both
                 // of which only close it.
                 if(resultCode==2)
                {

                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(Html.fromHtml(message))
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .show();
                } else if(resultCode==1)
                {
                    // On success the server's saved text becomes last_talk; commit writes
                    // synchronously before moving on.
                    SharedPreferences pref = getActivity().getSharedPreferences("chat_talk", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();

                    edit.putString("last_talk", savedMessage);
                    edit.commit();

                     // The new balance is stored under user_point, which reportAction formats the
                     // next time the dialog opens.
                     AppUtil.putInt(sAppContext, "user_point", userPoint);

                     // The dialog closes only on success, so after other codes the typed message
                     // is still there.
                     if(detailDialog!=null)
                        detailDialog.dismiss();

                    AppUtil.showMessage(getActivity(), message);
                } else {

                     // Any other code is shown as plain information, built on sAppContext.
                     AlertDialog.Builder builder = new AlertDialog.Builder(sAppContext, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.infor)
                            .setMessage(message)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();

                }


            }
        }

    }

    /**
     * Builds a dialog with three panes, message, report and block, switched by tapping txtTitle,
     * txtSingo or txtBlock; username is the HTML header and reportUserSno the target for every
     * task it starts.
     */
    private void reportAction(final String username, final String reportUserSno) {


        LinearLayout itemView = (LinearLayout) View.inflate(sAppContext, R.layout.custom_dialog_singo, null);

        final EditText edtMessage = (EditText) itemView.findViewById(R.id.edtMessage);



        final TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        final TextView txtSingo = (TextView) itemView.findViewById(R.id.txtSingo);
        final LinearLayout layTalk = (LinearLayout) itemView.findViewById(R.id.layTalk);
        final LinearLayout laySingo = (LinearLayout) itemView.findViewById(R.id.laySingo);

        TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        TextView txtPoint = (TextView) itemView.findViewById(R.id.txtPoint);
        Button btLeft = (Button) itemView.findViewById(R.id.bt_left);
        Button tvRight = (Button) itemView.findViewById(R.id.bt_right);

        TextView tvContent2 = (TextView) itemView.findViewById(R.id.tv_content2);
        Button btLeft2 = (Button) itemView.findViewById(R.id.bt_left2);
        Button tvRight2 = (Button) itemView.findViewById(R.id.bt_right2);

        final EditText edtMessage2 = (EditText) itemView.findViewById(R.id.edtMessage2);



        // The message pane is the one showing when the dialog opens.
        layTalk.setVisibility(View.VISIBLE);
        laySingo.setVisibility(View.GONE);

        final LinearLayout layBlock = (LinearLayout) itemView.findViewById(R.id.layBlock);
        final TextView txtBlock = (TextView) itemView.findViewById(R.id.txtBlock);
        final TextView tvContent3 = (TextView) itemView.findViewById(R.id.tv_content3);
        Button btLeft3 = (Button) itemView.findViewById(R.id.bt_left3);
        Button tvRight3 = (Button) itemView.findViewById(R.id.bt_right3);
        layBlock.setVisibility(View.GONE);

        txtBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layTalk.setVisibility(View.GONE);
                laySingo.setVisibility(View.GONE);
                layBlock.setVisibility(View.VISIBLE);

                // The inactive tabs get 0xaa666666, a partly transparent grey, and the active one
                // opaque white 0xFFffffff.
                txtTitle.setTextColor(0xaa666666);
                txtSingo.setTextColor(0xaa666666);
                txtBlock.setTextColor(0xFFffffff);

            }
        });

        // The block pane shows the user header followed by a block confirmation question.
        tvContent3.setText(Html.fromHtml(username+"<br><br>이 회원이 표시되지 않도록 차단 합니다.<br>진행 하시겠습니까?"));
        btLeft3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only closes the dialog.
                if(detailDialog!=null)
                    detailDialog.dismiss();

            }
        });

        tvRight3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // BlockTask dismisses the dialog and reloads the list only when the server reports
                // success.
                new  BlockTask().execute(reportUserSno);

            }
        });


        // Each tab handler shows its own pane, hides the other two and highlights its own label.
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layTalk.setVisibility(View.VISIBLE);
                laySingo.setVisibility(View.GONE);
                layBlock.setVisibility(View.GONE);

                txtTitle.setTextColor(0xFFffffff);
                txtSingo.setTextColor(0xaa666666);
                txtBlock.setTextColor(0xaa666666);


            }
        });

        txtSingo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layTalk.setVisibility(View.GONE);
                laySingo.setVisibility(View.VISIBLE);
                layBlock.setVisibility(View.GONE);

                txtTitle.setTextColor(0xaa666666);
                txtSingo.setTextColor(0xFFffffff);
                txtBlock.setTextColor(0xaa666666);

            }
        });

        // The report pane shows the same header as the other panes.
        tvContent2.setText(Html.fromHtml(username));
        btLeft2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(detailDialog!=null)
                    detailDialog.dismiss();

            }
        });



        // Reset on every dialog open, since reportType is a fragment field the previous dialog may
        // have changed; rdo1 to rdo5 then set A to E.
        reportType = "A";

        final RadioButton rdo1 = (RadioButton) itemView.findViewById(R.id.rdo1);
        final RadioButton rdo2 = (RadioButton) itemView.findViewById(R.id.rdo2);
        final RadioButton rdo3 = (RadioButton) itemView.findViewById(R.id.rdo3);
        final RadioButton rdo4 = (RadioButton) itemView.findViewById(R.id.rdo4);
        final RadioButton rdo5 = (RadioButton) itemView.findViewById(R.id.rdo5);
        final RadioButton rdo99 = (RadioButton) itemView.findViewById(R.id.rdo99);

        rdo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMessage2.setVisibility(View.GONE);
                reportType = "A";
            }
        });

        rdo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMessage2.setVisibility(View.GONE);
                reportType = "B";
            };
        });
        rdo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edtMessage2.setVisibility(View.GONE);
                reportType = "C";
            };
        });

        rdo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMessage2.setVisibility(View.GONE);
                reportType = "D";
            };
        });

        rdo5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                edtMessage2.setVisibility(View.GONE);
                reportType = "E";
            };
        });

        // Choosing rdo99 shows the free-text box and sends an empty code with the typed text.
        rdo99.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                edtMessage2.setVisibility(View.VISIBLE);
                reportType = "";
            };
        });



        tvRight2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // A report needs one of the six buttons checked; the default code A alone does not
                // count as a choice.
                if(!rdo1.isChecked() && !rdo2.isChecked() && !rdo3.isChecked() && !rdo4.isChecked() && !rdo5.isChecked() && !rdo99.isChecked()) {
                    AppUtil.showError(sAppContext, "신고 사유를 선택해주세요.");
                } else {
                    // The byte-length check only rejects empty text: an empty box gives 0 bytes
                    // and is refused, while a single space gives 1 and passes.
                    if(rdo99.isChecked() && edtMessage2.getText().toString().getBytes().length<1)
                    {
                        AppUtil.showError(sAppContext, "신고 사유를 입력해주세요.");
                    } else {
                        // The dialog is closed before the report is sent, so a failure appears in
                        // a separate dialog.
                        if(detailDialog!=null)
                            detailDialog.dismiss();

                        // This local shadows the fragment's message field; it holds the chosen
                        // button's label or, for rdo99, the typed text.
                        String message = "";
                        if(rdo99.isChecked())
                        {
                            message = edtMessage2.getText().toString();
                        } else {
                            if (rdo1.isChecked()) message = rdo1.getText().toString();
                            if (rdo2.isChecked()) message = rdo2.getText().toString();
                            if (rdo3.isChecked()) message = rdo3.getText().toString();
                            if (rdo4.isChecked()) message = rdo4.getText().toString();
                            if (rdo5.isChecked()) message = rdo5.getText().toString();
                        }

                        // Argument order matches ReportTask: user number, text, then code.
                        new ReportTask().execute(reportUserSno, message, reportType);
                    }
                }


            }
        });

        tvContent.setText(Html.fromHtml(username));
        // Cancel on the message pane only closes the dialog.
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(detailDialog!=null)
                    detailDialog.dismiss();

            }
        });

        tvRight.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same emptiness rule as the report text: only a blank box is refused.
                if(edtMessage.getText().toString().getBytes().length<1)
                    AppUtil.showError(sAppContext, "쪽지 내용을 입력해 주세요.");
                else
                    new SendTalkTask().execute(reportUserSno, edtMessage.getText().toString());

            }
        });

        // Prefills the message box with the text saved after the last successful send, or empty if
        // none.
        SharedPreferences pref = sAppContext.getSharedPreferences("chat_talk", Context.MODE_PRIVATE);
        edtMessage.setText(pref.getString("last_talk", ""));


        // The balance uses the pattern #,###,###, so 12345 shows as 12,345.
        txtPoint.setText(Html.fromHtml("쪽지 발송시만 <font color='#B66D92'><b>1코인</b></font>이 차감되며 이후 대화는 코인이 차감되지 않습니다.<br>"+getResources().getString(R.string.info_26)+" <font color='#B66D92'><b>"+new DecimalFormat("#,###,###").format(AppUtil.getInt(sAppContext, "user_point"))+"</b></font> "+getResources().getString(R.string.info_27)));


        // A new Dialog is built on every call and replaces detailDialog, which the tasks then
        // dismiss.
        detailDialog = new Dialog(sAppContext);

        detailDialog.setCancelable(true);
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ApiClient.setBackground(0, detailDialog.getWindow());
        detailDialog.setContentView(itemView);
        detailDialog.show();





    }


    /**
     * Files a report against temp[0] with text temp[1] and code temp[2], keeping the server reply
     * in its own fields.
     */
    public class ReportTask  extends AsyncTask<String, Void, Object> {
        public JSONObject result;
        public int success;
        public String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog2.showProgress(sAppContext, true);
        }

        @Override
        public Object doInBackground(String... temp) {
            String userSno = temp[0];
            String content = temp[1];
            String group = temp[2];



            HashMap<String, String> param = new HashMap<String, String>();
            param.put("user_sno", AppUtil.getString(sAppContext, "user_sno"));
            param.put("user_uuid", AppUtil.getString(sAppContext, "user_uuid"));
            param.put("user_sno2", userSno);
            param.put("poli_chat", "Y");
            param.put("content", content);
            param.put("poli_code", group);
            param.put("poli_page", "T");

            // Uses the app2 host, unlike the list and send requests, which use app1.
            result = ApiClient.requestJson(sAppContext, "app2", ApiClient.putPairs(param, "user_device", "A", "user_app_code", "CS3"), "/chat/police_report.php", param);

            if(result!=null) {
                try {
                    success = result.getInt("success");
                    message = result.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Object unused) {



            if(loadingDialog!=null)
                loadingDialog.dismiss();


            // A null reply shows the network error and leaves the dialog dismissed earlier closed.
            if(result==null) {
                AppUtil.showError(getActivity(), getString(R.string.internet_nogood));

            } else {

                // Only 0 counts as failure here; any other success value dismisses the dialog and
                // shows the server message.
                if(success==0)
                {

                    AlertDialog.Builder builder =  new AlertDialog.Builder(sAppContext, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.fail)

                            .setMessage(message)
                            .setPositiveButton(R.string.confirm, new NoOpClickListener())
                            .show();

                } else {

                    if(detailDialog!=null)
                        detailDialog.dismiss();

                    AppUtil.showMessage(getActivity(), message);
                }
            }
        }

    }




    /**
     * Blocks temp[0] for the signed-in user and reloads the list on success; it shows no progress
     * dialog of its own.
     */
    public class  BlockTask extends AsyncTask<String, Void, Object> {
        public int success;
        public String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(String... temp) {
            String blockUserSno = temp[0];

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("user_sno", AppUtil.getString(sAppContext, "user_sno"));
            param.put("user_uuid", AppUtil.getString(sAppContext, "user_uuid"));
            param.put("bl_user_sno", blockUserSno);
            param.put("bang_sno", "");

            JSONObject result = ApiClient.requestJson(sAppContext, "app1", ApiClient.putPairs(param, "user_device", "A", "user_app_code", "CS3"), "/chat/bang_block.php", param);


            if (result != null) {
                try {
                    success = result.getInt("success");
                    message = result.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Object unused) {

            // Closes whatever progress dialog another task left in the shared field and clears it
            // so later null checks skip it.
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }


            // Only 1 counts as success; a null reply leaves success at 0 and so also lands in the
            // else branch.
            if(success==1)
            {
                if(detailDialog!=null)
                    detailDialog.dismiss();

                AppUtil.showMessage(getActivity(), getResources().getString(R.string.str_block_ok));

                // Reloading from page 1 refreshes the list after the block.
                reloadList();
            } else {
                 new AlertDialog.Builder(sAppContext)
                        .setTitle(R.string.infor)
                        .setMessage(message)
                        .setPositiveButton(R.string.confirm, new NoOpClickListener())
                        .show();
            }
        }

    }





    /**
     * Used for buttons that need no action; AlertDialog still closes itself when such a button is
     * pressed.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Do nothing.
        }
    }




}
