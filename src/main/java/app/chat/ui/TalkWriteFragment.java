/*
 * Fragment screen for writing a chat post with optional photo and a checkbox flag, backed by two
 * background requests. On view creation it wires the submit, edit and photo clicks and starts
 * TalkLoadTask, which fetches stored talk data from /chat/talk_get.php and prefills the text and
 * photo. Submit checks the text length and, for 2 to 150 characters, runs TalkWriteTask to post to
 * /chat/talk_write.php, then selects MainAc tab 0 and finishes the activity on success. photoPath
 * and hasPhoto are shared by the loader, onActivityResult and the writer, while both tasks write
 * their outcome into the same response, resultCode, resultMessage and progressDialog fields.
 * appContext is static and must be set by onCreateView before any task or the static helpers run.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;

import app.net.ApiClient;
import app.util.AppUtil;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2Manager;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkWriteFragment extends Fragment {
    /**
     * Set to the hosting activity in onCreateView; being static, the static helpers and both tasks
     * reach it without an instance, and it keeps the last value assigned by any instance.
     */
    public static Context appContext;
    public EditText contentInput;
    public Button submitButton;
    /**
     * Server-side image path sent as talk_image; an empty string means no photo is attached.
     */
    public String photoPath;
    /**
     * "Y" or "N" taken from neverCheckBox at submit time and sent as consul.
     */
    public String consultFlag;
    public String content;
    /**
     * Last server reply from whichever task ran most recently; null means the request gave no
     * response and is shown as a connection problem.
     */
    public JSONObject response;
    public int resultCode;
    public String resultMessage;
    public ProgressDialog2 progressDialog;
    /**
     * Decides which branch showPhotoOptions takes; kept in step with photoPath by every writer of
     * either field.
     */
    public Boolean hasPhoto;
    public ImageView photoView;
    public CheckBox neverCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.talk_write_fr, container,
                false);
        // Assigned before any click or task can run, since the tasks and static helpers read
        // appContext instead of getActivity().
        appContext = getActivity();

        // Start with no photo; TalkLoadTask or a picker result may replace both values later.
        photoPath = "";
        hasPhoto = false;
        contentInput = (EditText) rootView.findViewById(R.id.txt_contents);
        photoView = (ImageView) rootView.findViewById(R.id.user_photo);
        neverCheckBox = (CheckBox) rootView.findViewById(R.id.togNever);

        submitButton = (Button) rootView.findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View viewParam) {
                        // Text is captured into the field here so TalkWriteTask reads exactly what
                        // was validated.
                        content = contentInput.getText().toString();
                        // Length is counted in UTF-16 units: 1 character shows the send_2 notice,
                        // 151 shows the info_150 notice, and anything from 2 to 150 is posted.
                        if(content.length() < 2){
                            AlertDialog.Builder dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                            dialog.setTitle(R.string.infor)
                                    .setMessage(R.string.send_2)
                                    .setPositiveButton(R.string.confirm, new FocusReasonListener(TalkWriteFragment.this))
                                    .show();
                        }else{
                            if(content.length() > 150){
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                                    dialog.setTitle(R.string.infor);
                                    StringBuilder message = new StringBuilder().append(getString(R.string.info_150));
                                    // ApiClient.buildMessage gets the now_length text with the
                                    // current length as its one argument plus the message begun
                                    // with info_150; its return value receives the confirm button
                                    // and is shown.
                                    ApiClient.buildMessage(getString(R.string.now_length), new Object[]{Integer.toString(contentInput.length())}, message, dialog)
                                            .setPositiveButton(R.string.confirm, new EmptyDialogListener2(TalkWriteFragment.this))
                                            .show();
                            }else{
                                String consful = neverCheckBox.isChecked() ? "Y" : "N";
                                consultFlag = consful;
                                // The task reads content, consultFlag and photoPath from fields,
                                // so they must be set before execute.
                                new TalkWriteTask().execute();
                            }

                        }
                    }
                });

        // Both the edit button and the photo open the same options; hasPhoto is read as a field at
        // click time, so it reflects any later load or pick.
        ImageButton editButton = (ImageButton) rootView.findViewById(R.id.btnEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { showPhotoOptions(TalkWriteFragment.this,hasPhoto);
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoOptions(TalkWriteFragment.this,hasPhoto);
            }
        });

        // Started only after every view is bound, because onPostExecute writes into contentInput
        // and photoView.
        new TalkLoadTask().execute();

        return rootView;
    }

    // 5589: result from Photo2Manager carrying the chosen photo
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply with request code 5589 and non-null data is accepted, whatever its result
        // code.
        if (requestCode == 5589 && data != null) {
            // photo_image is kept as the path to post, while photo_url is only used for display.
            photoPath = data.getStringExtra("photo_image");
            hasPhoto = true;
            Picasso loader = Picasso.with(getActivity());
            String photoUrl = data.getStringExtra("photo_url");
            RequestCreator imageRequest = loader.load(photoUrl);
            imageRequest.resize(200, 200);
            imageRequest.centerCrop();
            // Same 200 by 200 center-cropped, bordered styling used for the loaded and default
            // photos.
            imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
            imageRequest.into(photoView,null);

        }
    }

    // Only marks the lifecycle call as handled, without calling super
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a spinner still open from an unfinished task when the screen goes away; resetting
        // to null makes a repeat harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public class TalkLoadTask extends AsyncTask<String, String, String> {
        final TalkWriteFragment owner = TalkWriteFragment.this;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared field so onPostExecute and onDestroy can dismiss it.
            progressDialog = ProgressDialog2.showProgress(appContext,true);
        }

        @Override
        public String doInBackground(String... unused) {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putUserParams(appContext, "user_uuid", params, "user_uuid", "user_device", "A");
            params.put("user_app_code", "CS3");
            // Runs off the UI thread; the reply and parsed fields are read later in onPostExecute
            // on the UI thread.
            response = ApiClient.postRequest(appContext, "app1", new StringBuilder(),"/chat/talk_get.php", params);
            if (response != null) {
                try {
                    // If "success" is missing, getInt throws and resultCode keeps its earlier
                    // value, which on a first load is 0 and leads to the default photo.
                    resultCode = response.getInt("success");
                    resultMessage = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The return value is ignored; results travel through the fragment fields instead.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissed before the activity check so the spinner closes even when the fragment is
            // detached.
            if (progressDialog != null) {
                progressDialog.dismiss();

            }
            // All UI updates are skipped when getActivity() returns null.
            if (getActivity() != null) {
                if (response == null) {
                    AppUtil.showToast(getActivity(), getString(R.string.internet_nogood));
                } else {
                    // Code 1 fills the form, code 4 shows the server message in a dialog that
                    // cannot be cancelled and uses ExitAppClickListener, and any other code just
                    // shows the default photo.
                    if (resultCode == 1) {
                        JSONObject thum = null;
                        try {
                            thum = response.getJSONObject("talk");
                            // If a later key is missing, getString throws and the rest is skipped,
                            // so the memo may be filled while the photo stays unchanged.
                            contentInput.setText(thum.getString("talk_memo"));
                            // An empty talk_only means no stored photo; otherwise talk_thum is
                            // shown and talk_only becomes the path posted back as talk_image.
                            if(thum.getString("talk_only").equals("")){
                                showDefaultPhoto(TalkWriteFragment.this);
                                hasPhoto = false;
                                photoPath="";
                            }
                            else{
                                Picasso loader = Picasso.with(TalkWriteFragment.this.getActivity());
                                String photoUrl = thum.getString("talk_thum");
                                RequestCreator imageRequest = loader.load(photoUrl);
                                imageRequest.resize(200, 200);
                                imageRequest.centerCrop();
                                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                                imageRequest.into(photoView,null);
                                hasPhoto = true;
                                photoPath = thum.getString("talk_only");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if(resultCode == 4){
                        AlertDialog.Builder dialog;
                        dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        dialog.setTitle(R.string.infor)
                                .setMessage(resultMessage)
                                .setCancelable(false)
                                .setPositiveButton(R.string.confirm, new ExitAppClickListener(this))
                                .show();
                    }else{
                       // Only the image changes here; hasPhoto and photoPath keep their current
                       // values.
                       showDefaultPhoto(TalkWriteFragment.this);
                    }
                }
            }

        }
    }

    public class TalkWriteTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog2.showProgress(appContext,true);
        }

        @Override
        public String doInBackground(String... unused) {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            params.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            // Empty when no photo was loaded or picked.
            params.put("talk_image", photoPath);
            params.put("consul", consultFlag);
            params.put("content", content);
            params.put("user_device", "A");
            params.put("user_app_code", "CS3");


            response = ApiClient.postRequest(appContext, "app1", new StringBuilder(),"/chat/talk_write.php", params);
            if (response != null) {
                try {
                    // A missing or unparsable "success" reads as 0 (failure), not as the value
                    // TalkLoadTask left, and a missing "message" as "".
                    resultCode = response.optInt("success");
                    resultMessage = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultMessage = "";
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();

            }

            if (getActivity() != null) {
                if (response == null) {
                    AppUtil.showToast(getActivity(), getString(R.string.internet_nogood));
                } else {
                    // Only 0 counts as failure; any other code, such as 1 or 4, is treated as
                    // success.
                    if (resultCode == 0) {
                        AlertDialog.Builder dialog;
                        dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                        dialog.setTitle(R.string.fail)
                                .setMessage(resultMessage)
                                .setPositiveButton(R.string.confirm, new NoopDialogClickB6(this))
                                .show();
                    } else {
                        // An empty server message falls back to the built-in notice text.
                        if(resultMessage.equals("")){
                            AppUtil.showMessage(getActivity(), "일반 채팅글이 등록 되었습니다.");
                        }else{
                            AppUtil.showMessage(getActivity(), resultMessage);
                        }
                        // Selects tab 0, then finishes getActivity(), closing this screen after a successful
                        // post.
                        MainAc.selectTab(0);
                        getActivity().finish();
                    }

                }
            }


        }
    }

    /**
     * Static helper given the fragment explicitly; with a photo it offers a two-item list, without
     * one it goes straight to the picker.
     */
    public static void showPhotoOptions(TalkWriteFragment aThis, Boolean hasPhoto) {
        if(hasPhoto){
            ArrayList<CharSequence> selectItems = new ArrayList<>();
            selectItems.add(aThis.getString(R.string.photo_album_open));
            // List order fixes the index PhotoPickerListener receives: 0 for opening the album, 1
            // for deleting the photo.
            selectItems.add(aThis.getString(R.string.del_photo));
            int selectLen = selectItems.size() ;
            CharSequence[] items = selectItems.toArray(new CharSequence[selectLen]) ;
            AlertDialog.Builder builder = new AlertDialog.Builder(aThis.getActivity(), AlertDialog.THEME_HOLO_LIGHT) ;
            builder.setItems(items, new PhotoPickerListener(aThis));
            builder.show() ;
        }else{
            Intent intent = new Intent(appContext, Photo2Manager.class);
            // Started from the fragment so the result with code 5589 comes back to this fragment's
            // onActivityResult.
            aThis.startActivityForResult(intent, 5589);
        }



    }
    /**
     * Loads the placeholder /files/profile_no2.png through ApiClient.imageRequest with the shared
     * styling; it changes only the view, and callers reset photo state themselves where needed.
     */
    public static void showDefaultPhoto(TalkWriteFragment aThis) {
        Picasso loader = Picasso.with(aThis.getActivity());
        RequestCreator imageRequest = ApiClient.imageRequest(appContext, "image", new StringBuilder(), "/files/profile_no2.png", loader);
        imageRequest.resize(200, 200);
        imageRequest.centerCrop();
        imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        imageRequest.into(aThis.photoView,null);
    }
}
