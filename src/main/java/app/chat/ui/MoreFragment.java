/*
 * Shows the "more" screen: the user's profile summary, an ad banner and a set of menu rows that
 * open other activities. onResume starts ProfileLoadTask, guarded by profileLoading, and schedules
 * RefreshTask on a Timer to fire once after one second; RefreshTask starts AdLoadTask. onPause
 * cancels that timer. Both tasks fetch JSON in doInBackground and apply it to the views in
 * onPostExecute. ProfileLoadTask passes data through fragment fields such as profileJson and
 * attendStatus rather than through its result. AdLoadTask stores adUrl, which AdClickListener
 * reads on click. The static appContext, set in onCreateView, is shared by the tasks, the dialogs
 * and AdClickListener.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Cash2Info;
import kr.fendalia.chat.activi.Chat2Ac;
import kr.fendalia.chat.activi.Coin3Buy;
import kr.fendalia.chat.activi.Config2Ac;
import kr.fendalia.chat.activi.Gifticon2Ac;
import kr.fendalia.chat.activi.Block2Ac;
import kr.fendalia.chat.activi.Notice2Ac;
import kr.fendalia.chat.activi.Profile2Ac;
import kr.fendalia.chat.activi.Web2Contents;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import app.util.AppUtil;
import androidx.fragment.app.Fragment;
import app.net.ApiClient;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the hosting activity in onCreateView. It is static, so every instance and
     * AdClickListener share the latest value, and it is used both as the network context and as
     * the context for dialogs.
     */
    public static Context appContext;

    /**
     * A new Timer is created on each onResume; onPause cancels it and clears the reference, so at
     * most one timer is kept here.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;

    /**
     * phoneLayout is kept as a field because ProfileLoadTask makes it visible; the other two are
     * kept alongside it for onClick.
     */
    public RelativeLayout phoneLayout, youthLayout, singoLayout;
    public LinearLayout adLayout;
    public ImageView adImage;
    public TextView nameText, ageText, waitText;

    /**
     * Assigned only when an ad response has a non-empty ad_image, and read by AdClickListener at
     * click time.
     */
    public String adUrl;
    /**
     * profileLoading is true from the start of a ProfileLoadTask until its onPostExecute, so
     * resuming in between starts no second request.
     */
    public Boolean isMember = false, profileLoading = false;
    /**
     * Holds the integer "success" from the profile response; onPostExecute renders the full
     * profile only when it is 1. A failed parse leaves the value from the previous load.
     */
    public int attendStatus;

    /**
     * Written on the background thread in doInBackground and read in onPostExecute; null there is
     * treated as a connection failure.
     */
    public JSONObject profileJson;

    public ImageView userPhoto;
    /**
     * Shared by ProfileLoadTask and AttendCheckTask. Each assigns it in onPreExecute and dismisses
     * it in onPostExecute.
     */
    public ProgressDialog2 progressDialog;

    //onCreate// ----------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, so a change in membership is seen only when the
        // fragment is created again.
        isMember = AppUtil.isMember(getActivity());
    }

    //onCreateView// ------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // Assigned here, before any task can start, because onResume, where the tasks begin, runs
        // after the view is created.
        appContext = getActivity();

        // The views kept as fields are filled later by ProfileLoadTask.onPostExecute.
        userPhoto = view.findViewById(R.id.user_photo);
        nameText = view.findViewById(R.id.txtName);
        waitText = view.findViewById(R.id.txtName2);
        ageText = view.findViewById(R.id.txtAge);

        Button btnProfile = view.findViewById(R.id.btnProfile);
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Profile2Ac.class);
                startActivity(intent);
            }
        });

        // These rows share this fragment as their click listener; onClick tells them apart by view
        // id.
        LinearLayout layNotice = view.findViewById(R.id.lay_notice);
        layNotice.setOnClickListener(this);
        LinearLayout layGuide = view.findViewById(R.id.layGuide);
        layGuide.setOnClickListener(this);
        LinearLayout layReceive = view.findViewById(R.id.layPayBack);
        layReceive.setOnClickListener(this);
        LinearLayout layAttend = view.findViewById(R.id.lay_attend);
        layAttend.setOnClickListener(this);
        LinearLayout layCenter = view.findViewById(R.id.lay_center);
        layCenter.setOnClickListener(this);
        LinearLayout layConfig = view.findViewById(R.id.layConfig);
        layConfig.setOnClickListener(this);

        phoneLayout = view.findViewById(R.id.layPhone);
        phoneLayout.setOnClickListener(this);
        youthLayout = view.findViewById(R.id.layYouth);
        youthLayout.setOnClickListener(this);
        singoLayout = view.findViewById(R.id.laySingo);
        singoLayout.setOnClickListener(this);

        LinearLayout layCash = view.findViewById(R.id.layCash);
        layCash.setOnClickListener(this);
        LinearLayout blockLayout = view.findViewById(R.id.layBlock);
        blockLayout.setOnClickListener(this);

        // Both stay as laid out until AdLoadTask receives an ad with a non-empty image.
        adLayout = view.findViewById(R.id.layAD);
        adImage = view.findViewById(R.id.imgAD);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //onResume// ----------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        getActivity();
        // Skips the request while one is still running; the flag is reset at the end of
        // onPostExecute.
        if (!profileLoading) {
            new ProfileLoadTask().execute();
            profileLoading = true;
        }

        // The ad request fires once, 1000 ms after resuming, not repeatedly. If the fragment
        // pauses first, cancelling the timer drops it.
        refreshTask = new MoreFragment.RefreshTask();
        refreshTimer = new Timer();
        refreshTimer.schedule(refreshTask, 1000);  //1초 후 실행
    }

    //onPause// -----------------------------------------------------------------------------------
    @Override
    public void onPause() {
        // The null check also makes a repeated onPause harmless, since the reference is cleared
        // below.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onPause();
    }

    //ProfileTask// -------------------------------------------------------------------------------
    public class ProfileLoadTask extends AsyncTask<String, Void, Object> {
        final MoreFragment outer = MoreFragment.this;
        /**
         * Filled in doInBackground from the response keys new_name and attend, and used in
         * onPostExecute.
         */
        public String newName, attendDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Shown with the fragment's activity and dismissed in onPostExecute whether or not the
            // request succeeded.
            progressDialog = ProgressDialog2.showProgress(getActivity(), true);
        }

        @Override
        public Object doInBackground(String... args) {
            //첨부 데이터 할당
            HashMap<String, String> params = new HashMap<>();
            params.put("user_sno", AppUtil.getPreference(appContext, "user_sno"));
            params.put("user_uuid", AppUtil.getPreference(appContext, "user_uuid"));
            params.put("check_attend", "Y");  //출석체크 포함해서 정보 요청
            params.put("user_device", "A");
            params.put("user_app_code", "CS3");  //앱코드

            //프로필 정보 가져오기
            String setURL = "/chat/profile_get.php";
            // Stored in the field, not returned, so onPostExecute reads the response from
            // profileJson.
            profileJson = ApiClient.requestJson(appContext, "app2", new StringBuilder(), setURL, params);

            if (profileJson != null) {
                try {
                    // The keys are read in order. A missing key throws, and the fields after it
                    // keep their previous values.
                    attendStatus = profileJson.getInt("success");
                    attendDate = profileJson.getString("attend");
                    newName = profileJson.getString("new_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is unused; onPostExecute works from the fields set above.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            String user_image;

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (profileJson == null) {
                AppUtil.showMessage(getActivity(), getString(R.string.internet_nogood));
            } else {
                // Any other code, including 0, shows only the default photo.
                if (attendStatus == 1) {
                    try {
                        String viewGifticon = profileJson.getString("view_gifticon");
                        JSONObject userObj = profileJson.getJSONObject("user");
                        String sex = userObj.getString("user_sex");
                        String gender = "";
                        String age = userObj.getString("user_age");
                        // Only "F" maps to the woman label; any other value, including empty, gets
                        // the man label.
                        if (sex.equals("F")) {
                            gender = getString(R.string.str_womansung);
                        } else {
                            gender = getString(R.string.str_mansung);
                        }

                        nameText.setText(userObj.getString("user_name"));
                        // A non-empty new_name shows it after the label, e.g. "abc" gives "승인대기 :
                        // abc"; an empty one hides the line.
                        if (!newName.equals("")) {
                            waitText.setVisibility(View.VISIBLE);
                            waitText.setText("승인대기 : " + newName);
                        } else {
                            waitText.setVisibility(View.GONE);
                        }
                        // Built as gender, a space, then the age and the str_age suffix, e.g. "25"
                        // becomes the gender label + " 25" + suffix.
                        ageText.setText(gender + " " + age + getString(R.string.str_age));

                        // An empty user_only shows the default image; otherwise the user_thum
                        // thumbnail is loaded.
                        if (userObj.getString("user_only").equals("")) {  //기본 사진
                            loadUserPhoto(MoreFragment.this);
                        } else {
                            user_image = userObj.getString("user_image");
                            RequestCreator ir = Picasso.with(getActivity()).load(userObj.getString("user_thum"));

                            // The same size, crop, radius and color are used as in loadUserPhoto,
                            // so both images get the same treatment.
                            ir.resize(200, 200);
                            ir.centerCrop();

                            int border = 0;
                            int radius = 16;
                            int color = Color.parseColor("#46C97E");  //테두리 색상
                            ir.transform(new RoundedBorderTransform(border,radius,color));  //사진 둥근처리하기
                            ir.into(userPhoto, null);

                            // The photo becomes clickable only when user_image is non-empty;
                            // OpenPhotoClickListener receives this task and the full image path.
                            if (!userObj.getString("user_image").equals("")) {  //회원사진
                                userPhoto.setOnClickListener(new OpenPhotoClickListener(this, user_image));
                            }
                        }

                        // Only ever made visible here, never hidden again in this class.
                        if (viewGifticon.equals("Y")) {
                            phoneLayout.setVisibility(View.VISIBLE);
                        }
                        if (attendDate.equals("Y")) {
                            // onPostExecute runs on the main thread, so this Handler posts
                            // ShowPlCheckDialogTask back to it after 600 ms.
                            Handler handler = new Handler();
                            handler.postDelayed(new ShowPlCheckDialogTask(this), 600); //0.6s
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadUserPhoto(MoreFragment.this);  //기본이미지
                }
            }
            // Reset once the request has ended, with or without a response, so the next resume
            // asks again.
            profileLoading = false;
        }
    }

    //AdTask// ------------------------------------------------------------------------------------
    public class AdLoadTask extends AsyncTask<String, Void, Object> {
        /**
         * Exposes the enclosing fragment to AdClickListener, which reads adUrl and starts
         * activities through it.
         */
        public final MoreFragment fragment = MoreFragment.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(String... args) {
            //광고 배너 데이터 가져오기
            HashMap<String, String> params = new HashMap<>();
            params.put("user_sno", AppUtil.getPreference(appContext, "user_sno"));  //회원번호
            params.put("user_uuid", AppUtil.getPreference(appContext, "user_uuid"));
            params.put("user_sex", AppUtil.getPreference(appContext, "user_sex"));  //성별
            params.put("ad_page", "more");  //사용페이지
            params.put("user_device", "A");  //앱타입
            params.put("user_app_code", "CS3");  //앱코드

            // Unlike ProfileLoadTask, the response is returned directly and handled from the
            // result.
            return ApiClient.requestJson(appContext, "app2", new StringBuilder(), "/chat/ad_banner.php", params);
        }

        @Override
        public void onPostExecute(Object result) {
            // A null result changes nothing, so the banner keeps whatever it showed before.
            JSONObject jsonObj = (JSONObject) result;
            if (jsonObj != null) {
                try {
                    String thumbPhoto = jsonObj.getString("ad_image");
                    // With an empty ad_image nothing is set and no click listener is installed, so
                    // adUrl stays as before.
                    if (!thumbPhoto.equals("")) {
                        adUrl = jsonObj.getString("ad_url");
                        String ad_backcolor = jsonObj.getString("ad_backcolor");
                        // ad_backcolor must be a string that Color.parseColor accepts, e.g.
                        // "#RRGGBB".
                        adLayout.setBackgroundColor(Color.parseColor(ad_backcolor));
                        Glide.with(appContext).load(thumbPhoto).into(adImage);
                        // A new listener is attached on each load. It reads adUrl when clicked, so
                        // it always uses the latest stored value.
                        adLayout.setOnClickListener(new AdClickListener(this));
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    //onClick// -----------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Assigned only in the cases that break; those that return either start their own activity
        // or start none.
        Intent intent;
        String tmpurl = "";

        // layYouth, layPhone for members and layConfig for members break out to the shared
        // startActivity below; every other case returns.
        switch (v.getId()) {
            case R.id.lay_notice://공지사항
                intent = new Intent(getActivity(), Notice2Ac.class);
                intent.putExtra("bo_table", "notice");
                startActivity(intent);
                return;
            case R.id.lay_attend://출석체크
                // Non-members get the join notice instead of the attendance request.
                if (!isMember) {
                    showJoinDialog();
                } else {
                    getActivity();
                    new AttendCheckTask().execute();  //출석체크 작업 실행
                }
                return;
            case R.id.lay_center://고객센터
                if (!isMember) {
                    showJoinDialog();
                } else {
                    // Opens a chat with a fixed partner. Fields not used for it are passed as
                    // empty strings.
                    Bundle info = new Bundle();
                    info.putString("gcm_fuser_sno", "88");
                    info.putString("gcm_fuser_name", "고객센터");
                    info.putString("gcm_fuser_age", "");
                    info.putString("gcm_fuser_sex", "");
                    info.putString("gcm_fuser_mind", "");
                    info.putString("gcm_fuser_asset", "");
                    info.putString("gcm_fuser_distance", "");  //거리 미반영
                    info.putString("gcm_bang_sno", "");
                    intent = new Intent(getActivity(), Chat2Ac.class);
                    intent.putExtra("INFO", info);
                    // With CLEAR_TOP, an existing chat activity in the task is brought forward and
                    // the activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return;
            case R.id.layCash://결재창으로 이동
                intent = new Intent(getActivity(), Coin3Buy.class);
                startActivity(intent);
                return;
            case R.id.layPayBack ://환전창으로 이동
                intent = new Intent(getActivity(), Cash2Info.class);
                startActivity(intent);
                return;
            case R.id.layBlock://차단설정창으로
                intent = new Intent(getActivity(), Block2Ac.class);
                startActivity(intent);
                return;
            case R.id.layGuide://이용안내 화면
                intent = new Intent(getActivity(), Web2Contents.class);
                intent.putExtra("goTitle", getString(R.string.guide) );
                // The guide page address joins the server base for "app2" with a fixed board path.
                tmpurl = AppUtil.getServerUrl(appContext, "app2") + "/chat/web_g5_one.php?bo_table=terms&wr_id=4";
                intent.putExtra("goUrl", tmpurl);
                startActivity(intent);
                return;
            case R.id.layYouth: //청소년 유해 번들
                // An external page is opened through ACTION_VIEW and started after the switch.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cyber1388.kr/"));
                break;
            case R.id.laySingo: //이용자 신고 번들
                if(!isMember){
                    showJoinDialog();
                }
                return;
            case R.id.layPhone: //기프티콘
                if (!isMember) {
                    showJoinDialog();
                    return;
                } else {
                    intent = new Intent(getActivity(), Gifticon2Ac.class);
                }
                break;
            case R.id.layConfig://설정창
                if (!isMember) {
                    showJoinDialog();
                    return;
                } else {
                    intent = new Intent(getActivity(), Config2Ac.class);
                }
                break;
            // Ids without a case are ignored.
            default:
                return;
        }
        startActivity(intent);
    }

    //AttendCheckTask// ---------------------------------------------------------------------------
    public class AttendCheckTask extends AsyncTask<String, Void, Object> {
        /**
         * Set in doInBackground and read in onPostExecute. resultCode starts at 0, so a response
         * without "success" takes the failure branch.
         */
        public String resultMsg;
        public int resultCode;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Uses the static appContext here, while ProfileLoadTask uses getActivity().
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... args) {
            //첨부 데이터 할당
            HashMap<String, String> params = new HashMap<>();
            params.put("user_sno", AppUtil.getPreference(appContext, "user_sno"));
            params.put("user_uuid", AppUtil.getPreference(appContext, "user_uuid"));
            params.put("user_device", "A");  //앱타입
            params.put("user_app_code", "CS3");  //앱코드

            String setURL = "/chat/attend_check.php";
            // Kept local and returned, so onPostExecute receives it as result.
            JSONObject resultJson = ApiClient.requestJson(appContext, "app2", new StringBuilder(), setURL, params);

            if (resultJson != null) {
                try {
                    resultCode = resultJson.getInt("success");  //응답코드
                    resultMsg = resultJson.getString("message");  //응답메시지
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return resultJson;  //json 응답결과 반환
        }

        @Override
        public void onPostExecute(Object result) {
            JSONObject jsonObj = (JSONObject) result;

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (jsonObj == null) {
                AppUtil.showMessage(getActivity(), getString(R.string.internet_nogood));
            } else {
                AlertDialog.Builder builder;
                DialogInterface.OnClickListener listener;
                //결과처리
                if (resultCode == 1) {  //출석체크 성공시
                    builder = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(Html.fromHtml(resultMsg));
                    // Both listeners only let the dialog close.
                    listener = new AttendResultListener(this);
                } else {  //실패시
                    builder = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.str_error);
                    listener = new NoopDialogClickListener3(this);
                }

                builder.setPositiveButton(R.string.confirm, listener).show();
            }
        }
    }

    //showJoinDialog// ----------------------------------------------------------------------------
    public final void showJoinDialog() {
        // The notice has a single confirm button that only closes it. It is built with appContext,
        // so that must hold the current activity.
        new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.infor)
                .setMessage(R.string.info_join)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    //loadUserPhoto// -----------------------------------------------------------------------------
    public static void loadUserPhoto(MoreFragment moreFragment) {
        // Static so it can be called with the fragment from ProfileLoadTask. It loads the fixed
        // default profile image through ApiClient.loadImage and gives it the same 200x200 crop and
        // rounded transform as the user photo.
        Picasso imageLoader = Picasso.with(moreFragment.getActivity());
        StringBuilder replaceUrl = new StringBuilder();
        // replaceUrl is passed empty; it is created for this call only.
        RequestCreator ir = ApiClient.loadImage(appContext, "image", replaceUrl, "/files/profile_no2.png", imageLoader);
        ir.resize(200, 200);
        ir.centerCrop();
        int border = 0;
        int radius = 16;
        int color = Color.parseColor("#46C97E");  //테두리 색상
        ir.transform(new RoundedBorderTransform(border,radius,color));//사진 둥근처리하기
        ir.into(moreFragment.userPhoto, null);
    }

    //--------------------------------------------------------------------------------------------
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            getActivity();
            new AdLoadTask().execute();
        }
    }
}
