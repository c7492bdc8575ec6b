/*
 * Shows a paged, pull-to-refresh list of talk posts and ads fetched from the server, and lets the
 * user message, report, block or delete from each row. reload resets the paging state and starts
 * LoadTalksTask, which posts the search filters and appends the parsed rows to talks, the list the
 * adapter reads. Row buttons open showMessageDialog or showCoinChatDialog, and the tasks below
 * send messages, reports, blocks and deletions. All of them share the fragment fields response,
 * resultMessage, loadingDialog and chatDialog. A successful block or delete calls reload again, so
 * the list is rebuilt from page one.
 */
package app.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.net.ApiClient;
import app.util.AppUtil;
import app.model.UserItem;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;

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

public class TalkListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, and set to the host activity in onCreateView before any task runs. The tasks and the
     * adapter read it, so it points at whichever activity last created this fragment's view.
     */
    public static Context appContext;
    public LinearLayout infoLayout;
    /**
     * keyword is read from the search field at each reload. openApp, storeUrl, updateMessage and
     * updateMode are refreshed by every list response. resultMessage and saveMent hold the values
     * from whichever task wrote them last.
     */
    public String keyword, openApp="", storeUrl="", updateMessage="", updateMode="", resultMessage="", saveMent="";
    /**
     * page counts requests and is incremented in the background before each list call. pageEnd ==
     * 1 means the server has no further pages. sendResult is the success code of the last send
     * task, and userPoint is the balance that task returned.
     */
    public int userPoint=0, page, pageEnd, sendResult;
    /**
     * Shared by LoadTalksTask, SendMessageTask and SendConsultTask, so a task that finishes later
     * overwrites what an earlier one stored. ReportTask declares its own field of this name and
     * does not touch this one.
     */
    public JSONObject response=null;
    public ListView listView;
    public List< UserItem > talks;
    /**
     * Sent as first_value with every page request and replaced by each response. reload clears it
     * so that page one is requested without it.
     */
    public String firstValue="";
    public TalkAdapter adapter;
    /**
     * Cleared after a page's rows have been appended, which lets the scroll listener request the
     * next page.
     */
    public boolean loading=false;
    /**
     * reportType is reset to "A" whenever a dialog opens and is overwritten by the reason radio
     * handlers. distance and userPop come from the fragment arguments and go out with every list
     * request.
     */
    public String reportType="", extra="", distance="", userPop="";
    /**
     * The message dialog most recently opened. The send, report and block tasks dismiss whatever
     * dialog is stored here when they succeed.
     */
    public Dialog chatDialog;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Each task except BlockTask replaces this in onPreExecute, and every task dismisses it in
     * onPostExecute. BlockTask also sets it back to null.
     */
    public ProgressDialog2 loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, because a null Bundle from getArguments() throws. A missing
        // key gives null, which is then sent as-is in every list request.
        distance = getArguments().getString("distance");
        userPop = getArguments().getString("userpop");
        try {
            getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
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

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_all_list, container, false);
        // Must be assigned before reload runs, because LoadTalksTask and the adapter read the
        // static context.
        appContext = getActivity();
        boolean re = AppUtil.isJoined(getActivity());

        LinearLayout layMain = rootView.findViewById(R.id.lay_list);
        infoLayout = rootView.findViewById(R.id.lay_info);
        listView = rootView.findViewById(R.id.list);
        refreshLayout = rootView.findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh, which runs the same reload as the first load.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Runs each time the view is created, so coming back to this fragment fetches page one
        // again rather than keeping the old rows.
        reload();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * Resets all paging state, then binds a fresh list and adapter before fetching, so a refresh,
     * search, block or delete always starts at page one instead of appending to old rows.
     */
    public final void reload() {
        page = 0;
        // Reads the current text of ChatListFragment's static search field, so a search takes
        // effect through a reload.
        keyword = ApiClient.textOf(ChatListFragment.searchInput);
        firstValue="";
        talks = new ArrayList< UserItem >();
        adapter = new TalkAdapter(getActivity(), talks);
        listView.setAdapter(adapter);
        // Reattached on every reload because LoadTalksTask removes the scroll listener once
        // pageEnd is 1.
        listView.setOnScrollListener(new ScrollLoadListener(this));
        getActivity();
        new LoadTalksTask().execute();
    }

    /**
     * Fetches one page of talks. The background step posts the filters and reads the status
     * fields. The UI step handles the status code, appends the rows and then decides whether
     * paging continues.
     */
    public class LoadTalksTask extends AsyncTask< String, String, Object > {
        final TalkListFragment owner = TalkListFragment.this;

        public int success;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            // Incremented before the arguments are built, so the first call after reload sends
            // page 1 and the next one sends page 2.
            page = page+1;
            HashMap< String, String > args = new HashMap< String, String >();
            args.put("page", Integer.toString(page));
            args.put("user_sno", AppUtil.getString(appContext, "user_sno"));
            args.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            args.put("distance", distance);
            args.put("userpop", userPop);
            args.put("keyword", keyword);
            args.put("first_value", firstValue);
            args.put("user_device","A");
            args.put("user_app_code","CS3");

            // talk_mode "Y" in local storage selects talk_list_new.php. Any other value, including
            // an empty one, uses talk_clist.php.
            if (AppUtil.getString(appContext, "talk_mode").equals("Y")) {
                response = AppUtil.postForJson(AppUtil.getServerUrl(appContext, "app1")+ "/chat/talk_list_new.php", args);
            } else {
                response = AppUtil.postForJson(AppUtil.getServerUrl(appContext, "app1")+ "/chat/talk_clist.php", args);
            }

            // If a key is missing, the exception is only printed and the fields read after it keep
            // their old values. For example, a response without pageEnd leaves the previous page's
            // value in place, while success stays 0 because it belongs to this task.
            if (response != null) {
                try {
                    success = response.getInt("success");
                    resultMessage = response.getString("message");
                    pageEnd = response.getInt("pageEnd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog!=null) {
                loadingDialog.dismiss();
            }
            // Stops the pull-to-refresh spinner for both pull and scroll loads, including failed
            // ones.
            refreshLayout.setRefreshing(false);

            if (response == null) {
                AppUtil.showErrorToast(getActivity(), getString(R.string.internet_nogood));
            } else {
                // Code 4 shows a dialog that cannot be cancelled, whose confirm button goes to
                // ExitMainDialogClick. No rows are parsed in that case.
                if (success == 4) {
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(resultMessage).setCancelable(false).setPositiveButton(R.string.confirm, new ExitMainDialogClick(this)).show();
                } else {
                    try {
                        // A missing key anywhere in this block throws and jumps to the catch
                        // below, which shows infoLayout. Rows parsed before the failing one stay
                        // in talks, but the notify and paging steps are skipped.
                        JSONArray array = response.getJSONArray("data_list");
                        firstValue = response.getString("first_value");
                        // The value is discarded, but getInt still throws when the key is absent,
                        // so the response must contain it for any rows to show.
                        response.getInt("recent_version_code");
                        openApp = response.getString("openApp");
                        storeUrl = response.getString("storeUrl");
                        updateMessage = response.getString("updateMess");
                        updateMode = response.getString("updateMode");
                        // Stores the server's search setting in MainAc's static field, where other
                        // screens can read it.
                        MainAc.searchKeyword = response.getString("search_able");

                        for (int i=0; i < array.length(); i++) {
                            JSONObject row = (JSONObject) array.get(i);
                            UserItem item = new UserItem();
                            item.talkSno = row.getString("talk_sno");
                            item.talkMemo = row.getString("talk_memo");
                            item.talkUdate = row.getString("talk_udate");
                            item.talkImage = row.getString("talk_image");
                            item.talkThumb = row.getString("talk_thum");
                            item.talkImage2 = row.getString("talk_image2");
                            item.talkThumb2 = row.getString("talk_thum2");
                            item.talkImage3 = row.getString("talk_image3");
                            item.talkThumb3 = row.getString("talk_thum3");
                            item.talkImage4 = row.getString("talk_image4");
                            item.talkThumb4 = row.getString("talk_thum4");
                            item.talkImage5 = row.getString("talk_image5");
                            item.talkThumb5 = row.getString("talk_thum5");
                            item.talkDistance = row.getString("talk_distance");
                            item.talkCoin = row.getString("talk_coin");
                            item.userSno = row.getString("user_sno");
                            item.userName = row.getString("user_name");
                            item.userSex = row.getString("user_sex");
                            item.userAge = row.getString("user_age");
                            item.userImage = row.getString("user_image");
                            item.userThumb = row.getString("user_thum");
                            item.userAdmin = row.getString("user_admin");
                            item.adImageUrl = row.getString("ad_img");
                            item.adTitle = row.getString("ad_title");
                            item.adMemo = row.getString("ad_memo");
                            item.adUrl = row.getString("ad_url");
                            // These reads are discarded, but each one throws if its key is absent,
                            // so every row must carry these fields.
                            row.getString("user_auth");
                            row.getString("user_mind");
                            row.getString("user_asset");
                            talks.add(item);
                        }
                        infoLayout.setVisibility(View.GONE);
                        // Because talks is the same list object the adapter holds, this notify is
                        // enough to show the appended rows.
                        adapter.notifyDataSetChanged();
                        loading = false;
                        // Stops further paging by removing the scroll listener, and reload
                        // attaches a new one.
                        if (pageEnd == 1) {
                            listView.setOnScrollListener(null);
                        }

                        // Checked on every successfully parsed page, so mode "F" shows the update
                        // dialog again with each page load. Confirm goes to
                        // MarketLinkClickListener and cancel to ExitOnClickListener.
                        if (updateMode.equals("F")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                            builder.setTitle(R.string.info_update_title);
                            builder.setMessage(Html.fromHtml(updateMessage));
                            builder.setPositiveButton(R.string.confirm, new MarketLinkClickListener(this)).setNegativeButton(R.string.cancel, new ExitOnClickListener(this));
                            builder.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Adapter over the fragment's own talks list, not a copy, so rows appended by LoadTalksTask
     * appear after a notify. Because rows are recycled, getView sets every view's visibility,
     * image and listener on both branches.
     */
    public class TalkAdapter extends BaseAdapter {

        public Activity activity;
        public List< UserItem> talks;

        public TalkAdapter(Activity activity, List<UserItem> talks) {
            this.activity = activity;
            this.talks = talks;
        }

        @Override
        public int getCount() {
            return talks.size();
        }

        @Override
        public Object getItem(int position) {
            return talks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when reload rebuilds the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
            // A new row is built and its views are looked up once, then stored in the tag.
            // Recycled rows take their holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.row_clist, null);
                holder = new ViewHolder();
                holder.memoText = vi.findViewById(R.id.txtMemo);
                holder.nameText = vi.findViewById(R.id.txtName);
                holder.dateText = vi.findViewById(R.id.txtWdate);
                holder.photoView = vi.findViewById(R.id.imgFile);
                holder.photoView2 = vi.findViewById(R.id.imgFile2);
                holder.photoView3 = vi.findViewById(R.id.imgFile3);
                holder.photoView4 = vi.findViewById(R.id.imgFile4);
                holder.photoView5 = vi.findViewById(R.id.imgFile5);
                holder.chatButton = vi.findViewById(R.id.btnChat);
                holder.deleteButton = vi.findViewById(R.id.btnDel);
                holder.adLayout = vi.findViewById(R.id.layAD);
                holder.talkLayout = vi.findViewById(R.id.layTalk);
                holder.adImage = vi.findViewById(R.id.imgAD);
                holder.adTitleText = vi.findViewById(R.id.txtAdTitle);
                holder.adMemoText = vi.findViewById(R.id.txtAdMemo);
                holder.coinText = vi.findViewById(R.id.txtCoin);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder)vi.getTag();
            }

            final UserItem item = talks.get(position);

            // A row shows as a talk only when both adImageUrl and adTitle are empty. Either one
            // being set turns the whole row into an ad.
            if (item.adImageUrl.equals("") && item.adTitle.equals("")) {
                holder.adLayout.setVisibility(View.GONE);
                holder.talkLayout.setVisibility(View.VISIBLE);
            } else {
                holder.adLayout.setVisibility(View.VISIBLE);
                holder.talkLayout.setVisibility(View.GONE);
                holder.adTitleText.setText(Html.fromHtml(item.adTitle));
                holder.adMemoText.setText(Html.fromHtml(item.adMemo));

                if (!item.adImageUrl.equals("")) {
                    holder.adImage.setVisibility(View.VISIBLE);
                    RequestCreator adRequest = Picasso.with(getActivity()).load(item.adImageUrl);
                    adRequest.resize(200, 200);
                    adRequest.centerCrop();
                    adRequest.into(holder.adImage, null);
                } else {
                    // Cleared before hiding so a recycled row does not briefly show the previous
                    // row's ad image.
                    holder.adImage.setImageResource(R.drawable.blank_dot);
                    holder.adImage.setVisibility(View.GONE);
                }

                holder.adImage.setTag(item);

                holder.adLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Links open in a viewer, anything else is taken as an activity class name
                        if (item.adUrl.contains("market://") || item.adUrl.contains("http://") || item.adUrl.contains("https://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.adUrl));
                            appContext.startActivity(intent);
                        } else {
                            // Class.forName fails when the value is not an activity class name,
                            // and the error is only printed, so the tap does nothing.
                            try {
                                Class<?> ac = Class.forName(item.adUrl);
                                Intent intent = new Intent(appContext, ac);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }

            holder.memoText.setText(item.talkMemo);
            if (item.userAdmin.equals("Y")) {
                // Admin rows hide the date and distance. Other rows show them, for example
                // talkDistance "3.2" ends the line with "3.2Km".
                holder.dateText.setText("  ");
            } else {
                holder.dateText.setText(item.talkUdate +"  "+ item.talkDistance +"Km");
            }

            if (item.userAdmin.equals("Y")) {
                holder.nameText.setText(Html.fromHtml("<font color='"+ getResources().getColor(R.color.color_admin) +"'>"+ getResources().getString(R.string.str_admin_notice) +"</font> "));
                holder.talkLayout.setBackgroundColor(Color.parseColor("#FDFFF8"));
            } else {
                if (item.userSex.equals("F")) {
                    holder.nameText.setText(Html.fromHtml("<font color='"+ getResources().getColor(R.color.color_woman_text) +"'>"+ item.userName +" ("+ getResources().getString(R.string.str_woman) +" "+ item.userAge + getResources().getString(R.string.str_se) + ")</font> "));
                } else {
                    holder.nameText.setText(Html.fromHtml("<font color='"+ getResources().getColor(R.color.color_man_text) +"'>"+ item.userName +" ("+ getResources().getString(R.string.str_man) +" "+ item.userAge + getResources().getString(R.string.str_se) + ")</font> "));
                }
                holder.talkLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // "0" marks a free post and hides the coin label. Any other value shows it and tints
            // the row, and this runs after the background set above, so the tint wins over white.
            if (item.talkCoin.equals("0")) {
                holder.coinText.setVisibility(View.GONE);
            } else {
                holder.coinText.setText(item.talkCoin +" "+ getString(R.string.str_honey));
                holder.coinText.setVisibility(View.VISIBLE);
                holder.talkLayout.setBackgroundColor(Color.parseColor("#FDFFF8"));
            }

            // Collects the full-size images in display order, for example [talkImage, talkImage3]
            // when only the first and third exist. The first photo's listener is attached before
            // images 2 to 5 are added, but it reads the list when tapped, so it sees all of them.
            final ArrayList< String > list = new ArrayList< String >();
            RequestCreator request;
            // With no thumbnail, a placeholder is chosen by userSex: "F", "M" or any other value
            // each get their own server image and a thinner, lighter border.
            if(!item.talkThumb.equals("")) {
                holder.photoView.setVisibility(View.VISIBLE);
                request = Picasso.with(getActivity()).load(item.talkThumb);
                request.resize(200, 200);
                request.centerCrop();
                request.transform(new RoundedBorderTransform(2, 8, Color.parseColor("#777777")));
            } else {
                RoundedBorderTransform transform;
                if (item.userSex.equals("F")) {
                    Picasso loader = Picasso.with(getActivity());
                    request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/woman5.png", loader);
                    request.resize(200, 200);
                    request.centerCrop();
                    transform = new RoundedBorderTransform(1, 8, Color.parseColor("#999999"));
                } else {
                    if (item.userSex.equals("M")) {
                        Picasso loader = Picasso.with(getActivity());
                        request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/man5.png", loader);
                        request.resize(200, 200);
                        request.centerCrop();
                        transform = new RoundedBorderTransform(1, 8, Color.parseColor("#999999"));
                    } else {
                        Picasso loader = Picasso.with(getActivity());
                        request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/who.png", loader);
                        request.resize(200, 200);
                        request.centerCrop();
                        transform = new RoundedBorderTransform(1, 8, Color.parseColor("#999999"));
                    }
                }
                request.transform(transform);
            }
            // A single into call serves both the thumbnail and the placeholder branch, since
            // request is assigned on every path.
            request.into(holder.photoView, null);
            if (!item.talkImage.equals("")) {
                list.add(item.talkImage);
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(appContext, Photo2ViewPager.class);
                        // The viewer always opens at index 0, whichever photo was tapped.
                        intent.putExtra("imgPosition", 0);
                        intent.putExtra("imgArray", list);
                        startActivity(intent);
                    }
                });
            } else {
                // Cleared so a recycled row does not keep the previous row's viewer listener.
                holder.photoView.setOnClickListener(null);
            }

            if (!item.talkThumb2.equals("")) {
                list.add(item.talkImage2);
                holder.photoView2.setVisibility(View.VISIBLE);
                RequestCreator request2 = Picasso.with(getActivity()).load(item.talkThumb2);
                request2.resize(200, 200);
                request2.centerCrop();
                request2.transform(new RoundedBorderTransform(2, 8, Color.parseColor("#777777")));
                request2.into(holder.photoView2, null);
            } else {
                // Set to a blank image before hiding, so a recycled view does not keep the
                // previous row's photo.
                holder.photoView2.setImageResource(R.drawable.blank_dot);
                holder.photoView2.setVisibility(View.GONE);
            }
            if (!item.talkThumb3.equals("")) {
                list.add(item.talkImage3);
                holder.photoView3.setVisibility(View.VISIBLE);
                RequestCreator request3 = Picasso.with(getActivity()).load(item.talkThumb3);
                request3.resize(200, 200);
                request3.centerCrop();
                request3.transform(new RoundedBorderTransform(2, 8, Color.parseColor("#777777")));
                request3.into(holder.photoView3, null);
            } else {
                holder.photoView3.setImageResource(R.drawable.blank_dot);
                holder.photoView3.setVisibility(View.GONE);
            }
            if (!item.talkThumb4.equals("")) {
                list.add(item.talkImage4);
                holder.photoView4.setVisibility(View.VISIBLE);
                RequestCreator request4 = Picasso.with(getActivity()).load(item.talkThumb4);
                request4.resize(200, 200);
                request4.centerCrop();
                request4.transform(new RoundedBorderTransform(2, 8, Color.parseColor("#777777")));
                request4.into(holder.photoView4, null);
            } else {
                holder.photoView4.setImageResource(R.drawable.blank_dot);
                holder.photoView4.setVisibility(View.GONE);
            }
            if (!item.talkThumb5.equals("")) {
                list.add(item.talkImage5);
                holder.photoView5.setVisibility(View.VISIBLE);
                RequestCreator request5 = Picasso.with(getActivity()).load(item.talkThumb5);
                request5.resize(200, 200);
                request5.centerCrop();
                request5.transform(new RoundedBorderTransform(2, 8, Color.parseColor("#777777")));
                request5.into(holder.photoView5, null);
            } else {
                holder.photoView5.setImageResource(R.drawable.blank_dot);
                holder.photoView5.setVisibility(View.GONE);
            }

            // Own posts show only delete, admin posts show neither button, and everyone else's
            // posts show the chat button.
            if (item.userSno.equals(AppUtil.getString(appContext, "user_sno"))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.chatButton.setVisibility(View.GONE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle(R.string.confirm_del)
                                .setMessage(R.string.talk_del)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        getActivity();
                                        // Deletes by the captured talkSno, and DeleteTalkTask
                                        // reloads the list on success.
                                        new DeleteTalkTask().execute(item.talkSno);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    }
                });
            } else {
                if (item.userAdmin.equals("Y")) {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.chatButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.chatButton.setVisibility(View.VISIBLE);
                    if (item.userSex.equals("F")) {
                        holder.chatButton.setImageResource(R.drawable.icon_bubble_red);
                    } else {
                        holder.chatButton.setImageResource(R.drawable.icon_bubble_blue);
                    }
                    holder.chatButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Users who have not joined get a prompt that leads to Profile2Ac
                            // instead of a chat dialog.
                            boolean re = AppUtil.isJoined(appContext);
                            if (re) {
                                String info = "";
                                if (item.userSex.equals("F")) {
                                    info = "<font color='"+ getResources().getColor(R.color.color_woman_text) +"'>"+ item.userName +" ("+ getResources().getString(R.string.str_woman) +" "+ item.userAge + getResources().getString(R.string.str_se) + ")</font> "+ item.talkDistance +"Km";
                                } else {
                                    info = "<font color='"+ getResources().getColor(R.color.color_man_text) +"'>"+ item.userName +" ("+ getResources().getString(R.string.str_man) +" "+ item.userAge + getResources().getString(R.string.str_se) + ")</font> "+ item.talkDistance +"Km";
                                }

                                // talkCoin "0" opens the free message dialog. Any other value
                                // opens the coin chat dialog carrying that amount.
                                if (item.talkCoin.equals("0")) {
                                    showMessageDialog(appContext, item.userSno, info);
                                } else {
                                    showCoinChatDialog(appContext, item.userSno, item.talkCoin, info);
                                }
                            } else {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                                builder2.setMessage(R.string.info_join_go);
                                builder2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(getActivity(), Profile2Ac.class);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                            }
                        }
                    });
                }
            }

            holder.chatButton.setTag(item);
            holder.deleteButton.setTag(item);
            return vi;
        }

        public class ViewHolder {
            public LinearLayout adLayout, talkLayout;
            public TextView memoText, dateText, nameText, coinText, adTitleText, adMemoText;
            public ImageView chatButton, photoView, photoView2, photoView3, photoView4, photoView5, adImage, deleteButton;
        }
    }

    // Shows the paid coin chat dialog with its talk, report and block tabs.
    public void showCoinChatDialog(Context mContext, final String userSno, String toCoin, String userInfo) {
        // Both dialog builders inflate the same three-pane layout (talk, report, block) and wire
        // the same panes to different listener classes. Only the talk pane is visible at first.
        LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.custom_dialog_singo, null);
        EditText edtMessage = layout.findViewById(R.id.edtMessage);
        TextView txtTitle = layout.findViewById(R.id.txtTitle);
        TextView txtSingo = layout.findViewById(R.id.txtSingo);
        LinearLayout layTalk = layout.findViewById(R.id.layTalk);
        LinearLayout laySingo = layout.findViewById(R.id.laySingo);
        TextView tvContent = layout.findViewById(R.id.tv_content);
        TextView txtPoint = layout.findViewById(R.id.txtPoint);
        Button btLeft = layout.findViewById(R.id.bt_left);
        Button btRight = layout.findViewById(R.id.bt_right);
        TextView tvContent2 = layout.findViewById(R.id.tv_content2);
        Button btLeft2 = layout.findViewById(R.id.bt_left2);
        Button btRight2 = layout.findViewById(R.id.bt_right2);
        EditText edtMessage2 = layout.findViewById(R.id.edtMessage2);
        layTalk.setVisibility(View.VISIBLE);
        laySingo.setVisibility(View.GONE);
        TextView txtBlock = layout.findViewById(R.id.txtBlock);
        LinearLayout layBlock = layout.findViewById(R.id.layBlock);
        TextView tvContent3 = layout.findViewById(R.id.tv_content3);
        Button btLeft3 = layout.findViewById(R.id.bt_left3);
        Button btRight3 = layout.findViewById(R.id.bt_right3);
        layBlock.setVisibility(View.GONE);
        txtBlock.setOnClickListener(new TabSwitchClickD0(this, layTalk, laySingo, layBlock, txtTitle, txtSingo, txtBlock));
        // The block pane shows the user's info followed by fixed text. Its confirm button starts a
        // BlockTask for userSno.
        tvContent3.setText(Html.fromHtml(userInfo + "<br><br>\uc774 \ud68c\uc6d0\uc774 \ud45c\uc2dc\ub418\uc9c0 \uc54a\ub3c4\ub85d \ucc28\ub2e8 \ud569\ub2c8\ub2e4.<br>\uc9c4\ud589 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?"));
        btLeft3.setOnClickListener(new DismissDialogClickE(this));
        btRight3.setOnClickListener(new CoinChatBlockClick(this, userSno));
        txtTitle.setOnClickListener(new ShowFirstTabClick(this, layTalk, laySingo, txtTitle, txtSingo, layBlock, txtBlock));
        txtSingo.setOnClickListener(new ShowSecondTabClick(this, layTalk, laySingo, txtTitle, txtSingo, layBlock, txtBlock));
        // Reset on each open, so a report sent without touching any reason goes out as type A.
        reportType = "A";
        RadioButton rdo1 = layout.findViewById(R.id.rdo1);
        RadioButton rdo2 = layout.findViewById(R.id.rdo2);
        RadioButton rdo3 = layout.findViewById(R.id.rdo3);
        RadioButton rdo4 = layout.findViewById(R.id.rdo4);
        RadioButton rdo5 = layout.findViewById(R.id.rdo5);
        RadioButton rdo99 = layout.findViewById(R.id.rdo99);
        rdo1.setOnClickListener(new ReasonTypeAListener(this, edtMessage2));
        rdo2.setOnClickListener(new OptionBClickListener(this, edtMessage2));
        rdo3.setOnClickListener(new OptionCClickListener(this, edtMessage2));
        rdo4.setOnClickListener(new ReasonTypeDListener(this, edtMessage2));
        rdo5.setOnClickListener(new ReasonTypeEListener(this, edtMessage2));
        rdo99.setOnClickListener(new EditTextRevealListener(this, edtMessage2));
        btLeft2.setOnClickListener(new DismissFieldDialogClick(this));
        // The submit handler receives every reason radio, the free-text field and the target user,
        // so it can work out the report from their state when tapped.
        btRight2.setOnClickListener(new ReportSubmitClickListener(this, rdo99, edtMessage2, rdo1, rdo2, rdo3, rdo4, rdo5, userSno));
        tvContent2.setText(Html.fromHtml(userInfo));
        btLeft.setOnClickListener(new ViewDialogDismissListener(this));
        // Only this dialog passes toCoin to its send handler. The free message dialog's send
        // handler receives no amount.
        btRight.setOnClickListener(new SendClickListener(this, edtMessage, userSno, toCoin));
        tvContent.setText(Html.fromHtml(userInfo));
        txtTitle.setText(getString(R.string.consul_talk));
        // Formats the stored balance with grouping commas, for example 1234567 becomes "1,234,567"
        // and 5000 becomes "5,000".
        String point = new DecimalFormat("#,###,###").format(AppUtil.getInt(mContext, "user_point"));
        txtPoint.setText(Html.fromHtml("\ucabd\uc9c0 \ubc1c\uc1a1\uc2dc <font color='#DA6D22'><b>1\ucf54\uc778</b></font>\uc774 \ucc28\uac10\ub418\uba70 \uc774\ud6c4\ubd80\ud130 \ub300\ud654\ub97c \ubcf4\ub0bc\ub54c\ub9c8\ub2e4 \uc0c1\ub300\ubc29\uc5d0\uac8c <font color='#B66D92'><b>"
                + toCoin
                + "\ucf54\uc778</b></font>\uc774 \uc804\ub2ec\ub418\ub294 \ucf54\uc778\ucc44\ud305 \uc785\ub2c8\ub2e4.<br>"
                + getResources().getString(R.string.info_26)
                + " <font color='#B66D92'><b>" + point + "</b></font> "
                + getResources().getString(R.string.info_27)));
        // Prefills the message with last_talk, which the send tasks overwrite with the server's
        // save_ment after a successful send.
        edtMessage.setText(mContext.getSharedPreferences("chat_talk", Activity.MODE_PRIVATE).getString("last_talk", ""));
        // A new Dialog is built on every call and replaces the chatDialog reference, so the tasks
        // always dismiss the one opened most recently.
        chatDialog = new Dialog(mContext);
        chatDialog.setCancelable(true);
        chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApiClient.setWindowBackground(0, chatDialog.getWindow());
        chatDialog.setContentView(layout);
        chatDialog.show();
    }

    // Shows the message dialog with its talk, report and block tabs.
    public void showMessageDialog(Context mContext, final String userSno, String userInfo) {
        LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.custom_dialog_singo, null);
        EditText edtMessage = layout.findViewById(R.id.edtMessage);
        TextView txtTitle = layout.findViewById(R.id.txtTitle);
        TextView txtSingo = layout.findViewById(R.id.txtSingo);
        LinearLayout layTalk = layout.findViewById(R.id.layTalk);
        LinearLayout laySingo = layout.findViewById(R.id.laySingo);
        TextView tvContent = layout.findViewById(R.id.tv_content);
        TextView txtPoint = layout.findViewById(R.id.txtPoint);
        Button btLeft = layout.findViewById(R.id.bt_left);
        Button btRight = layout.findViewById(R.id.bt_right);
        TextView tvContent2 = layout.findViewById(R.id.tv_content2);
        Button btLeft2 = layout.findViewById(R.id.bt_left2);
        Button btRight2 = layout.findViewById(R.id.bt_right2);
        EditText edtMessage2 = layout.findViewById(R.id.edtMessage2);
        layTalk.setVisibility(View.VISIBLE);
        laySingo.setVisibility(View.GONE);
        TextView txtBlock = layout.findViewById(R.id.txtBlock);
        LinearLayout layBlock = layout.findViewById(R.id.layBlock);
        TextView tvContent3 = layout.findViewById(R.id.tv_content3);
        Button btLeft3 = layout.findViewById(R.id.bt_left3);
        Button btRight3 = layout.findViewById(R.id.bt_right3);
        layBlock.setVisibility(View.GONE);
        txtBlock.setOnClickListener(new TabSwitchListener(this, layTalk, laySingo, layBlock, txtTitle, txtSingo, txtBlock));
        tvContent3.setText(Html.fromHtml(userInfo + "<br><br>\uc774 \ud68c\uc6d0\uc774 \ud45c\uc2dc\ub418\uc9c0 \uc54a\ub3c4\ub85d \ucc28\ub2e8 \ud569\ub2c8\ub2e4.<br>\uc9c4\ud589 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?"));
        btLeft3.setOnClickListener(new DismissDialogClickListener(this));
        btRight3.setOnClickListener(new MessageBlockClick(this, userSno));
        txtTitle.setOnClickListener(new ShowFirstTabListener(this, layTalk, laySingo, txtTitle, txtSingo, layBlock, txtBlock));
        txtSingo.setOnClickListener(new ShowSecondTabListener(this, layTalk, laySingo, txtTitle, txtSingo, layBlock, txtBlock));
        reportType = "A";
        RadioButton rdo1 = layout.findViewById(R.id.rdo1);
        RadioButton rdo2 = layout.findViewById(R.id.rdo2);
        RadioButton rdo3 = layout.findViewById(R.id.rdo3);
        RadioButton rdo4 = layout.findViewById(R.id.rdo4);
        RadioButton rdo5 = layout.findViewById(R.id.rdo5);
        RadioButton rdo99 = layout.findViewById(R.id.rdo99);
        rdo1.setOnClickListener(new HideEditTextClickListener(this, edtMessage2));
        rdo2.setOnClickListener(new SetTypeBClickD(this, edtMessage2));
        rdo3.setOnClickListener(new SetTypeCClick(this, edtMessage2));
        rdo4.setOnClickListener(new ReportCodeDListener(this, edtMessage2));
        rdo5.setOnClickListener(new ReportCodeEListener(this, edtMessage2));
        rdo99.setOnClickListener(new ShowEditTextClickListener(this, edtMessage2));
        btLeft2.setOnClickListener(new DismissDialogOnClickListener(this));
        btRight2.setOnClickListener(new ReportSubmitClickListener(this, rdo99, edtMessage2, rdo1, rdo2, rdo3, rdo4, rdo5, userSno));
        tvContent2.setText(Html.fromHtml(userInfo));
        btLeft.setOnClickListener(new DismissDialogClickE(this));
        // The send button here has no coin amount, unlike SendClickListener in the coin dialog.
        // txtTitle also keeps its text from the layout.
        btRight.setOnClickListener(new SearchClickListener(this, edtMessage, userSno));
        tvContent.setText(Html.fromHtml(userInfo));
        String point = new DecimalFormat("#,###,###").format(AppUtil.getInt(mContext, "user_point"));
        txtPoint.setText(Html.fromHtml("\ucabd\uc9c0 \ubc1c\uc1a1\uc2dc\ub9cc <font color='#B66D92'><b>1\ucf54\uc778</b></font>\uc774 \ucc28\uac10\ub418\uba70 \uc774\ud6c4 \ub300\ud654\ub294 \ucf54\uc778\uc774 \ucc28\uac10\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.<br>"
                + getResources().getString(R.string.info_26)
                + " <font color='#B66D92'><b>" + point + "</b></font> "
                + getResources().getString(R.string.info_27)));
        edtMessage.setText(mContext.getSharedPreferences("chat_talk", Activity.MODE_PRIVATE).getString("last_talk", ""));
        chatDialog = new Dialog(mContext);
        chatDialog.setCancelable(true);
        chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApiClient.setWindowBackground(0, chatDialog.getWindow());
        chatDialog.setContentView(layout);
        chatDialog.show();
    }

    /**
     * Sends a free message, with params[0] as the target user number and params[1] as the text.
     * Code 1 saves save_ment as the next prefill, stores the new balance and closes the dialog.
     * Code 2 offers BuyCoinOrInfoDialogClick, and any other code shows the server message.
     */
    public class SendMessageTask extends AsyncTask< String, String, Object > {
        final TalkListFragment outer = TalkListFragment.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap< String, String > args = new HashMap< String, String >();
            args.put("from_user_sno", AppUtil.getString(appContext, "user_sno"));
            args.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            // params must hold at least two elements, or building the arguments throws before any
            // request is made.
            args.put("to_user_sno", params[0]);
            args.put("to_message", params[1]);
            args.put("user_device","A");
            args.put("user_app_code","CS3");
            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/talk_3send.php", args);

            // sendResult is a fragment field that is not reset here, so when success cannot be
            // read the previous send's code decides the branch taken below.
            if (response != null) {
                try {
                    sendResult = response.getInt("success");
                    resultMessage = response.getString("message");
                    saveMent = response.getString("save_ment");
                    userPoint = response.getInt("user_point");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog!=null) {
                loadingDialog.dismiss();
            }
            if (response == null) {
                AppUtil.showErrorToast(getActivity(), getString(R.string.internet_nogood));
            } else {
                if (sendResult == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(Html.fromHtml(resultMessage));
                    builder.setPositiveButton(R.string.confirm, new BuyCoinOrInfoDialogClick(this)).setNegativeButton(R.string.cancel, new NoOpDialogClickC(this)).show();
                } else if (sendResult == 1) {
                    SharedPreferences pref = getActivity().getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("last_talk", saveMent);
                    // commit writes synchronously, so the next dialog opened reads the new
                    // prefill.
                    editor.commit();
                    // Stores the server's new balance, which the next dialog shows in its points
                    // line.
                    AppUtil.putInt(appContext, "user_point", userPoint);
                    if (chatDialog!=null) {
                        chatDialog.dismiss();
                    }
                    AppUtil.showToast(getActivity(), resultMessage);
                } else {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(resultMessage).setPositiveButton(R.string.confirm, new NoOpDialogClickF(this)).show();
                }
            }
        }
    }

    /**
     * Same flow as SendMessageTask, but posts to consul_3send.php with params[2] as the coin
     * amount. Code 2 leads to PurchaseDialogListener and other failures to DismissClickListener.
     */
    public class SendConsultTask extends AsyncTask< String, String, Object > {
        final TalkListFragment fragment = TalkListFragment.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap< String, String > args = new HashMap< String, String >();
            args.put("from_user_sno", AppUtil.getString(appContext, "user_sno"));
            args.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            args.put("to_user_sno", params[0]);
            args.put("to_message", params[1]);
            // params needs a third element here, which is the amount the coin dialog passes on.
            args.put("to_coin", params[2]);
            args.put("user_device","A");
            args.put("user_app_code","CS3");
            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/consul_3send.php", args);

            if (response != null) {
                try {
                    sendResult = response.getInt("success");
                    resultMessage = response.getString("message");
                    saveMent = response.getString("save_ment");
                    userPoint = response.getInt("user_point");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog!=null) {
                loadingDialog.dismiss();
            }
            if (response == null) {
                AppUtil.showErrorToast(getActivity(), getString(R.string.internet_nogood));
            } else {
                if (sendResult == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle(R.string.infor);
                    builder.setMessage(Html.fromHtml(resultMessage));
                    builder.setPositiveButton(R.string.confirm, new PurchaseDialogListener(this)).setNegativeButton(R.string.cancel, new NoOpDialogClickA(this)).show();
                } else if (sendResult == 1) {
                    SharedPreferences pref = getActivity().getSharedPreferences("chat_talk", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("last_talk", saveMent);
                    editor.commit();
                    AppUtil.putInt(appContext, "user_point", userPoint);
                    if (chatDialog!=null) {
                        chatDialog.dismiss();
                    }
                    AppUtil.showToast(getActivity(), resultMessage);
                } else {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(resultMessage).setPositiveButton(R.string.confirm, new DismissClickListener(this)).show();
                }
            }
        }
    }

    public class ReportTask extends AsyncTask< String, String, Object > {

        /**
         * Declares its own response, so this task neither reads nor overwrites the fragment's
         * shared response.
         */
        public JSONObject response;
        public int success;
        public String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loadingDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap< String, String > args = new HashMap< String, String >();
            args.put("user_sno", AppUtil.getString(appContext, "user_sno"));
            args.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            // params[0] is the reported user, params[1] the free text and params[2] the reason
            // code. The request goes to the app2 server, not app1.
            args.put("user_sno2", params[0]);
            args.put("poli_chat", "Y");
            args.put("content", params[1]);
            args.put("poli_code", params[2]);
            args.put("poli_page", "T");
            args.put("user_device","A");
            args.put("user_app_code","CS3");
            response = ApiClient.requestJson(appContext, "app2", new StringBuilder(), "/chat/police_report.php", args);

            if (response != null) {
                try {
                    success = response.getInt("success");
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog!=null) {
                loadingDialog.dismiss();
            }
            if (response == null) {
                AppUtil.showErrorToast(getActivity(), getString(R.string.internet_nogood));
            } else {
                // success starts at 0 and stays 0 when it cannot be read, so an unreadable reply
                // takes the failure branch. Any non-zero code closes the dialog and shows the
                // server message.
                if (success == 0) {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.fail).setMessage(message).setPositiveButton(R.string.confirm, new IgnoreDialogClickListener(this)).show();
                } else {
                    if (chatDialog!=null) {
                        chatDialog.dismiss();
                    }
                    AppUtil.showToast(getActivity(), message);
                }
            }
        }
    }

    /**
     * Blocks params[0] for the current user, with bang_sno sent empty. It shows no progress dialog
     * of its own, but on finishing it dismisses whatever loadingDialog is stored and clears the
     * field.
     */
    public class BlockTask extends AsyncTask< String, String, Object > {

        public int success;
        public String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(String... params) {
            HashMap< String, String > args = new HashMap< String, String >();
            args.put("user_sno", AppUtil.getString(appContext, "user_sno"));
            args.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            args.put("bl_user_sno", params[0]);
            args.put("bang_sno", "");
            args.put("user_device","A");
            args.put("user_app_code","CS3");
            JSONObject json = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/bang_block.php", args);

            if (json != null) {
                try {
                    success = json.getInt("success");
                    message = json.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns the parsed reply so onPostExecute can tell a failed request (null) from a
            // server refusal.
            return json;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog!=null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (result == null) {
                AppUtil.showErrorToast(getActivity(), getString(R.string.internet_nogood));
            } else if (success == 1) {
                if (chatDialog != null) {
                    chatDialog.dismiss();
                }
                AppUtil.showToast(getActivity(), getResources().getString(R.string.str_block_ok));
                // Refetches the list from page one after a successful block.
                reload();
            } else {
                new AlertDialog.Builder(appContext).setTitle(R.string.infor).setMessage(message).setPositiveButton(R.string.confirm, new NoopDialogClickListener5(this)).show();
            }
        }
    }

    /**
     * Deletes the talk numbered params[0]. Success toasts and reloads from page one, while any
     * other code shows a generic error instead of the server's message.
     */
    public class DeleteTalkTask extends AsyncTask< String, String, Object > {

        public int success;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Uses getActivity() for the progress dialog where the other tasks use the static
            // appContext.
            loadingDialog = ProgressDialog2.showProgress(getActivity(), true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap< String, String > args = new HashMap< String, String >();
            args.put("user_sno", AppUtil.getString(appContext, "user_sno"));
            args.put("user_uuid", AppUtil.getString(appContext, "user_uuid"));
            args.put("talk_sno", params[0]);
            args.put("user_device","A");
            args.put("user_app_code","CS3");
            JSONObject json = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/talk_delete2.php", args);

            if (json != null) {
                try {
                    success = json.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json;
        }

        @Override
        public void onPostExecute(Object result) {
            JSONObject json = (JSONObject) result;
            if (loadingDialog!=null) {
                loadingDialog.dismiss();
            }
            // A null result means the request failed or returned nothing parseable, which is
            // reported as a connection problem.
            if (json == null) {
                AppUtil.showErrorToast(getActivity(), getString(R.string.internet_nogood));
            } else {
                if (success == 1) {
                    AppUtil.showToast(getActivity(), getResources().getString(R.string.str_del_ok));
                    reload();
                } else {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_error).setPositiveButton(R.string.confirm, new NoopDialogClickListener6(this)).show();
                }
            }
        }
    }

}
