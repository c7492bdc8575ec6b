/*
 * Edits a text entry with a talk_coin amount and up to five photos, loading it from and saving it
 * to the server through ApiClient. onCreateView wires the text box, the coin spinner and five
 * photo slots, then starts LoadTask, which fills the text, spinner and slots from the server or
 * shows default images. Each slot keeps a hasPhotoN flag and a photoPathN; tapping a slot either
 * starts Photo2Manager with the slot number as request code, whose result comes back to
 * onActivityResult, or opens a menu when the slot is filled. Submit checks the text length and
 * starts SubmitTask, which sends every field and on success selects MainAc tab 0 and finishes the
 * activity. Both tasks share the response, result and progressDialog fields, and their dialogs and
 * requests use the static appContext.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.widget.AgeAdapter;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.net.ApiClient;
import app.util.AppUtil;
import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2Manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be reachable through getActivity() while callbacks run; most UI work in
 * the tasks is guarded by a getActivity() null check for that reason.
 */
public class AttachFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and by the static helpers. onCreateView sets it to
     * the current activity, and the most recently created view wins.
     */
    public static Context appContext;

    /**
     * Both are captured on the UI thread when submit passes validation and are read by SubmitTask
     * on its background thread.
     */
    public String content, talkCoin;
    public EditText contentInput;

    /**
     * Shared by LoadTask and SubmitTask. A LoadTask response without a parsable "success" leaves
     * the previous task's value in place; SubmitTask reads it as 0.
     */
    public int result;

    /**
     * Its selected item, turned into a String, is sent as talk_coin; LoadTask selects the saved
     * talk_coin value in it.
     */
    public Spinner ageSpinner;

    public ImageView userPhoto1, userPhoto2, userPhoto3, userPhoto4, userPhoto5;
    public Button submitButton;

    /**
     * One field serves both tasks: each onPreExecute overwrites it, and onPostExecute and
     * onDestroy dismiss it.
     */
    public ProgressDialog2 progressDialog;

    /**
     * Written on a task's background thread and read in its onPostExecute. It is shared, so the
     * task that ran last decides what is shown.
     */
    public JSONObject response;
    /**
     * Set only by SubmitTask. When the request returns null it keeps its previous value, but
     * onPostExecute then takes the network error branch and never reads it.
     */
    public String responseMessage;

    /**
     * Boxed Booleans that stay null until onCreateView sets them to false. showPhotoOptions
     * unboxes them, so they must be set before any slot is tapped.
     */
    public Boolean hasPhoto1, hasPhoto2, hasPhoto3, hasPhoto4, hasPhoto5;
    /**
     * An empty string marks an empty slot. SubmitTask sends these values as
     * talk_image..talk_image5 unchanged.
     */
    public String photoPath1, photoPath2, photoPath3, photoPath4, photoPath5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RequestCreator imageRequest;

        // request codes 1 to 5 belong to the five photo slots
        if (requestCode == 1) {
            if (data != null) {
                photoPath1 = data.getStringExtra("photo_image");
                hasPhoto1 = true;

                // Each slot is drawn the same way: resized to 200x200, center-cropped, then given
                // the rounded border, so loaded, picked and default images all match.
                imageRequest = Picasso.with(getActivity()).load(data.getStringExtra("photo_url"));

                imageRequest.resize(200, 200);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageRequest.into(userPhoto1, null);
            }
        }else if (requestCode == 2) {
            if (data != null) {
                photoPath2 = data.getStringExtra("photo_image");
                hasPhoto2 = true;

                imageRequest = Picasso.with(getActivity()).load(data.getStringExtra("photo_url"));

                imageRequest.resize(200, 200);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageRequest.into(userPhoto2, null);
            }
        }else if (requestCode == 3) {
            if (data != null) {
                photoPath3 = data.getStringExtra("photo_image");
                hasPhoto3 = true;

                imageRequest = Picasso.with(getActivity()).load(data.getStringExtra("photo_url"));

                imageRequest.resize(200, 200);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageRequest.into(userPhoto3, null);
            }
        }else if (requestCode == 4) {
            if (data != null) {
                photoPath4 = data.getStringExtra("photo_image");
                hasPhoto4 = true;

                imageRequest = Picasso.with(getActivity()).load(data.getStringExtra("photo_url"));

                imageRequest.resize(200, 200);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageRequest.into(userPhoto4, null);
            }
        }else if (requestCode == 5) {
            if (data != null) {
                photoPath5 = data.getStringExtra("photo_image");
                hasPhoto5 = true;

                imageRequest = Picasso.with(getActivity()).load(data.getStringExtra("photo_url"));

                imageRequest.resize(200, 200);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageRequest.into(userPhoto5, null);
            }
        }
    }

    /**
     * Puts "/files/profile_no2.png" into slot 1. The five helpers differ only in the target view.
     * The request uses the static appContext, while the loader comes from the fragment's own getActivity().
     */
    public static void showDefaultPhoto1(AttachFragment attachFragment){
        Picasso imageLoader = Picasso.with(attachFragment.getActivity());
        RequestCreator imageRequest = ApiClient.buildImageRequest(appContext, "image", new StringBuilder(), "/files/profile_no2.png", imageLoader);
        imageRequest.resize(200, 200);
        imageRequest.centerCrop();
        imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        imageRequest.into(attachFragment.userPhoto1, null);
    }

    public static void showDefaultPhoto2(AttachFragment attachFragment){
        Picasso imageLoader = Picasso.with(attachFragment.getActivity());
        RequestCreator imageRequest = ApiClient.buildImageRequest(appContext, "image", new StringBuilder(), "/files/profile_no2.png", imageLoader);
        imageRequest.resize(200, 200);
        imageRequest.centerCrop();
        imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        imageRequest.into(attachFragment.userPhoto2, null);
    }

    public static void showDefaultPhoto3(AttachFragment attachFragment){
        Picasso imageLoader = Picasso.with(attachFragment.getActivity());
        RequestCreator imageRequest = ApiClient.buildImageRequest(appContext, "image", new StringBuilder(), "/files/profile_no2.png", imageLoader);
        imageRequest.resize(200, 200);
        imageRequest.centerCrop();
        imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        imageRequest.into(attachFragment.userPhoto3, null);
    }

    public static void showDefaultPhoto4(AttachFragment attachFragment){
        Picasso imageLoader = Picasso.with(attachFragment.getActivity());
        RequestCreator imageRequest = ApiClient.buildImageRequest(appContext, "image", new StringBuilder(), "/files/profile_no2.png", imageLoader);
        imageRequest.resize(200, 200);
        imageRequest.centerCrop();
        imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        imageRequest.into(attachFragment.userPhoto4, null);
    }

    public static void showDefaultPhoto5(AttachFragment attachFragment){
        Picasso imageLoader = Picasso.with(attachFragment.getActivity());
        RequestCreator imageRequest = ApiClient.buildImageRequest(appContext, "image", new StringBuilder(), "/files/profile_no2.png", imageLoader);
        imageRequest.resize(200, 200);
        imageRequest.centerCrop();
        imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        imageRequest.into(attachFragment.userPhoto5, null);
    }

    /**
     * hasPhoto is the flag's value at the moment of the click, because each listener reads the
     * field again every time it runs. The option value (1 to 5) is both the slot number and the
     * request code that onActivityResult switches on.
     */
    public static void showPhotoOptions(AttachFragment attachFragment, Boolean hasPhoto, int option){
        if (hasPhoto) {
            // A filled slot gets a two-item menu (open album, delete photo);
            // PhotoMenuClickListener receives the slot number to act on the right slot.
            ArrayList<CharSequence> cs = new ArrayList<>();
            cs.add(attachFragment.getString(R.string.photo_album_open));
            cs.add(attachFragment.getString(R.string.del_photo));

            CharSequence[] listItem = cs.toArray(new CharSequence[cs.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(attachFragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            builder.setItems(listItem, new PhotoMenuClickListener(attachFragment, option));
            builder.show();
        }else {
            // An empty slot skips the menu and goes straight to the picker. The result comes back
            // to this fragment because startActivityForResult is called on the fragment, not the
            // activity.
            Intent intent = new Intent(appContext, Photo2Manager.class);
            attachFragment.startActivityForResult(intent, option);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIndanceState){
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.talk_consul_fr, container, false);

        appContext = getActivity();
        // Every slot starts empty here, so a recreated view shows no saved photos until LoadTask
        // fills them in.
        photoPath1 = photoPath2 = photoPath3 = photoPath4 = photoPath5 = "";
        hasPhoto1 = hasPhoto2 = hasPhoto3 = hasPhoto4 = hasPhoto5 = false;

        contentInput = rootView.findViewById(R.id.txt_contents);

        userPhoto1 = rootView.findViewById(R.id.user_photo);
        userPhoto2 = rootView.findViewById(R.id.user_photo2);
        userPhoto3 = rootView.findViewById(R.id.user_photo3);
        userPhoto4 = rootView.findViewById(R.id.user_photo4);
        userPhoto5 = rootView.findViewById(R.id.user_photo5);

        submitButton = rootView.findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = contentInput.getText().toString();
                // Length limits are 2 to 150 characters inclusive. For example, "a" (1) brings up
                // the too-short alert, whose confirm button uses FocusInputClickListener; 151
                // characters bring up the too-long message; "hi" (2) passes and is submitted.
                if(content.length()<2) {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.send_2)
                            .setPositiveButton(R.string.confirm, new FocusInputClickListener(AttachFragment.this))
                            .show();
                }else if(content.length()> 150) {
                    // The current length, e.g. "151", is passed as the argument for the now_length
                    // text and combined with the info_150 text. The confirm button uses a listener
                    // that does nothing further.
                    ApiClient.setFormattedMessage(getString(R.string.now_length), new Object[]{Integer.toString(contentInput.length())}, new StringBuilder().append(getString(R.string.info_150)), new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor))
                            .setPositiveButton(R.string.confirm, new NoopDialogListener(AttachFragment.this))
                            .show();
                }else {
                    talkCoin = String.valueOf(ageSpinner.getSelectedItem());

                    // A new SubmitTask is created on each valid tap; an AsyncTask instance can
                    // only be executed once.
                    new SubmitTask().execute();
                }
            }
        });

        // The 21 coin choices are strings: 1 to 10 in steps of 1, 15 to 30 in steps of 5, then 40
        // to 100 in steps of 10. They are strings so that selectSpinnerValue can match the saved
        // talk_coin text against them.
        AgeAdapter ageAdapter = new AgeAdapter(getActivity());
        ageAdapter.items.add("1");
        ageAdapter.items.add("2");
        ageAdapter.items.add("3");
        ageAdapter.items.add("4");
        ageAdapter.items.add("5");
        ageAdapter.items.add("6");
        ageAdapter.items.add("7");
        ageAdapter.items.add("8");
        ageAdapter.items.add("9");
        ageAdapter.items.add("10");
        ageAdapter.items.add("15");
        ageAdapter.items.add("20");
        ageAdapter.items.add("25");
        ageAdapter.items.add("30");
        ageAdapter.items.add("40");
        ageAdapter.items.add("50");
        ageAdapter.items.add("60");
        ageAdapter.items.add("70");
        ageAdapter.items.add("80");
        ageAdapter.items.add("90");
        ageAdapter.items.add("100");
        ageSpinner = rootView.findViewById(R.id.spn_age);
        ageSpinner.setAdapter(ageAdapter);

        // The edit button and the photo itself open the same choices for each slot, so both kinds
        // of view pass the same flag and slot number.
        rootView.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto1, 1);
            }
        });

        rootView.findViewById(R.id.btnEdit2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto2, 2);
            }
        });

        rootView.findViewById(R.id.btnEdit3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto3, 3);
            }
        });

        rootView.findViewById(R.id.btnEdit4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto4, 4);
            }
        });

        rootView.findViewById(R.id.btnEdit5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto5, 5);
            }
        });

        userPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto1, 1);
            }
        });

        userPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto2, 2);
            }
        });

        userPhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto3, 3);
            }
        });

        userPhoto4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto4, 4);
            }
        });

        userPhoto5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions(AttachFragment.this, hasPhoto5, 5);
            }
        });

        // Started last so that every view and the spinner adapter exist before its onPostExecute
        // writes to them.
        new LoadTask().execute();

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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here stops the dialog from outliving the fragment. Setting the field to null
        // makes a task that finishes afterwards skip its own dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reads the saved entry from /chat/consul_get.php. It sends user_sno from preferences, the
     * fields added by putPrefAndValue, and the app code.
     */
    public class LoadTask extends AsyncTask<String, String, String> {
        private LoadTask() {
        }

        @Override
        public String doInBackground(String... p1) {
            HashMap hashMap = new HashMap();
            hashMap.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putPrefAndValue(appContext, "user_uuid", hashMap, "user_uuid", "user_device", "A");
            hashMap.put("user_app_code", "CS3");

            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/consul_get.php", hashMap);
            if (response != null) {
                try {
                    // getInt throws when "success" is missing or not numeric; the catch then
                    // leaves result as it was.
                    result = response.getInt("success");
                } catch (JSONException jx) {
                    jx.printStackTrace();
                }
            }
            // The return value is unused; onPostExecute works only from the response and result
            // fields.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if(progressDialog != null)
                progressDialog.dismiss();

            // All view updates and the error message need getActivity(), so with null the outcome is
            // dropped.
            if (getActivity() != null) {
                if (response == null) {
                    AppUtil.showErrorMessage(getActivity(), getString(R.string.internet_nogood));
                }else {
                    // The qualified name is needed because the String parameter is also called
                    // result. Only 1 fills the form; any other value shows all five default
                    // images.
                    if (AttachFragment.this.result == 1) {
                        try {
                            // Any missing key throws and ends the fill at that point. For example,
                            // if talk_only3 is absent, slots 1 and 2 are already updated, while
                            // slots 3 to 5 keep their state from onCreateView and get no default
                            // image.
                            JSONObject talkObject = response.getJSONObject("talk");

                            contentInput.setText(talkObject.getString("talk_memo"));
                            AppUtil.selectSpinnerValue(ageSpinner, talkObject.getString("talk_coin"));

                            // An empty talk_onlyN means no photo. Otherwise talk_thumN is the
                            // image shown, while talk_onlyN is kept as the path, so a submit with
                            // no changes sends the same path back.
                            if (talkObject.getString("talk_only").equals("")) {
                                showDefaultPhoto1(AttachFragment.this);
                                hasPhoto1 = false;
                                photoPath1 = "";
                            }else {
                                Picasso imageLoader = Picasso.with(getActivity());
                                RequestCreator imageRequest = imageLoader.load(talkObject.getString("talk_thum"));

                                imageRequest.resize(200, 200);
                                imageRequest.centerCrop();
                                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                                imageRequest.into(userPhoto1, null);

                                hasPhoto1 = true;
                                photoPath1 = talkObject.getString("talk_only");
                            }

                            if (talkObject.getString("talk_only2").equals("")) {
                                showDefaultPhoto2(AttachFragment.this);
                                hasPhoto2 = false;
                                photoPath2 = "";
                            }else {
                                Picasso imageLoader = Picasso.with(getActivity());
                                RequestCreator imageRequest = imageLoader.load(talkObject.getString("talk_thum2"));

                                imageRequest.resize(200, 200);
                                imageRequest.centerCrop();
                                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                                imageRequest.into(userPhoto2, null);

                                hasPhoto2 = true;
                                photoPath2 = talkObject.getString("talk_only2");
                            }

                            if (talkObject.getString("talk_only3").equals("")) {
                                showDefaultPhoto3(AttachFragment.this);
                                hasPhoto3 = false;
                                photoPath3 = "";
                            }else {
                                Picasso imageLoader = Picasso.with(getActivity());
                                RequestCreator imageRequest = imageLoader.load(talkObject.getString("talk_thum3"));

                                imageRequest.resize(200, 200);
                                imageRequest.centerCrop();
                                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                                imageRequest.into(userPhoto3, null);

                                hasPhoto3 = true;
                                photoPath3 = talkObject.getString("talk_only3");
                            }

                            if(talkObject.getString("talk_only4").equals("")) {
                                showDefaultPhoto4(AttachFragment.this);
                                hasPhoto4 = false;
                                photoPath4 = "";
                            }else {
                                Picasso imageLoader = Picasso.with(getActivity());
                                RequestCreator imageRequest = imageLoader.load(talkObject.getString("talk_thum4"));

                                imageRequest.resize(200, 200);
                                imageRequest.centerCrop();
                                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                                imageRequest.into(userPhoto4, null);

                                hasPhoto4 = true;
                                photoPath4 = talkObject.getString("talk_only4");
                            }

                            if(talkObject.getString("talk_only5").equals("")) {
                                showDefaultPhoto5(AttachFragment.this);
                                hasPhoto5 = false;
                                photoPath5 = "";
                            }else {
                                Picasso imageLoader = Picasso.with(getActivity());
                                RequestCreator imageRequest = imageLoader.load(talkObject.getString("talk_thum5"));

                                imageRequest.resize(200, 200);
                                imageRequest.centerCrop();
                                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                                imageRequest.into(userPhoto5, null);

                                hasPhoto5 = true;
                                photoPath5 = talkObject.getString("talk_only5");
                            }
                        }catch (JSONException jx) {
                            jx.printStackTrace();
                        }
                    }else {
                        // The flags and paths are not touched here; they are still false and ""
                        // from onCreateView.
                        showDefaultPhoto1(AttachFragment.this);
                        showDefaultPhoto2(AttachFragment.this);
                        showDefaultPhoto3(AttachFragment.this);
                        showDefaultPhoto4(AttachFragment.this);
                        showDefaultPhoto5(AttachFragment.this);
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Overwrites progressDialog without dismissing an earlier one.
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }
    }

    /**
     * Sends the form to /chat/consul_write.php. Empty slots are sent as empty talk_image strings,
     * together with content, talk_coin, user_sno, user_uuid, the device marker and the app code.
     */
    public class SubmitTask extends AsyncTask<String, String, String> {
        private SubmitTask() {
        }

        @Override
        public String doInBackground(String... p1) {
            HashMap hashMap = new HashMap();
            hashMap.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            hashMap.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            hashMap.put("talk_image", photoPath1);
            hashMap.put("talk_image2", photoPath2);
            hashMap.put("talk_image3", photoPath3);
            hashMap.put("talk_image4", photoPath4);
            hashMap.put("talk_image5", photoPath5);
            hashMap.put("content", content);
            hashMap.put("talk_coin", talkCoin);

            hashMap.put("user_device", "A");
            hashMap.put("user_app_code", "CS3");

            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/consul_write.php", hashMap);
            if (response != null) {
                try {
                    // A missing or unparsable "success" reads as 0 (failure), not as the value
                    // LoadTask left, and a missing "message" as "".
                    AttachFragment.this.result = response.optInt("success");
                    responseMessage = AttachFragment.this.response.getString("message");
                }catch (JSONException jx) {
                    jx.printStackTrace();
                    responseMessage = "";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) { if(progressDialog != null)
                progressDialog.dismiss();

            if(getActivity() != null) {
                if (response == null) {
                    AppUtil.showErrorMessage(getActivity(), getString(R.string.internet_nogood));
                }else {
                    // Only 0 counts as failure; every other value takes the success branch.
                    if (AttachFragment.this.result == 0) {
                        // The server's message is shown as the failure text, and the form stays
                        // open so the user can try again.
                        new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle(R.string.fail)
                                .setMessage(responseMessage)
                                .setPositiveButton(R.string.confirm, new EmptyDialogListener(this))
                                .show();
                    }else {
                        // An empty server message is replaced by a fixed text. The tab is switched
                        // before the host activity is finished.
                        AppUtil.showMessage(getActivity(), responseMessage.equals("") ? "코인 채팅글이 등록 되었습니다." : responseMessage);

                        MainAc.selectTab(0);
                        getActivity().finish();
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Like LoadTask, this overwrites any dialog still held in progressDialog.
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }
    }
}
