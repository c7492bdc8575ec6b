/*
 * Loads, edits and saves a consultation post with up to five photos and a coin amount. onCreate
 * wires the views and starts LoadTask, which fetches the current post from consul_get.php and
 * fills the text, spinner and photo slots. Each photo slot is a pair of fields, hasPhotoN and
 * photoPathN: showPhotoOptions and onActivityResult update the pair, and WriteTask sends the paths
 * to consul_write.php. Both tasks post their results into the shared response, successCode and
 * message fields. The UI thread reads those fields back in each task's onPostExecute.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util.AppUtil;
import app.net.ApiClient;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.Consul2WriteFocusClick;
import app.chat.listeners.Consul2WritePhotoClick;
import app.chat.listeners.NoopConsul2WriteTaskClick;
import app.chat.listeners.NoopConsul2WriteClick;
import app.ui.widget.AgeAdapter;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;

import java.util.ArrayList;
import java.util.HashMap;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the whole state of the form as public fields, so the nested tasks, static
 * helpers and listener classes can read and write it directly.
 */
public class Consul2Write extends BaseActivity {
    public Button submitButton;
    public EditText contentEdit;
    public String content;

    /**
     * Static reference to the current instance, assigned in onCreate before any task or click can
     * run; the tasks and dialogs use it as their Context.
     */
    public static Context appContext;
    public ProgressDialog2 progressDialog;
    /**
     * Shared by both tasks: doInBackground stores the parsed reply here, and onPostExecute reads
     * it on the UI thread; null means the request produced no JSON.
     */
    public JSONObject response;
    /**
     * Read from the reply's "success" key; if parsing throws, it keeps whatever value it held
     * before.
     */
    public int successCode;
    public String message;

    /**
     * Each hasPhotoN flag picks what a tap on slot N does: true shows the album/delete menu, false
     * opens the photo picker directly.
     */
    public Boolean hasPhoto5;
    public ImageView photoView5;

    public Boolean hasPhoto4;
    public ImageView photoView4;

    public Boolean hasPhoto3;
    public ImageView photoView3;

    public Boolean hasPhoto2;
    public ImageView photoView2;

    /**
     * Filled from the spinner's selected item just before WriteTask runs and sent as talk_coin.
     */
    public String coin;
    public Spinner ageSpinner;

    public Boolean hasPhoto1;
    public ImageView photoView1;

    /**
     * Server-side image identifiers sent as talk_image to talk_image5; an empty string marks an
     * empty slot, which onCreate sets for all five before LoadTask runs.
     */
    public String photoPath1;
    public String photoPath2;
    public String photoPath3;
    public String photoPath4;
    public String photoPath5;

    /**
     * Fetches the saved post once on screen creation and restores the text, coin and all five
     * photo slots from it.
     */
    public class LoadTask extends AsyncTask {
        public LoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Blocking progress dialog kept in the shared field so onPostExecute and onDestroy can
            // dismiss it.
            Consul2Write.this.progressDialog = ProgressDialog2.showProgress(Consul2Write.appContext, true);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Request parameters come from stored preferences plus a fixed device flag "A" and app
            // code "CS3"; WriteTask sends the same fixed values.
            HashMap hashMap = new HashMap();
            hashMap.put("user_sno", AppUtil.getPref(Consul2Write.appContext, "user_sno"));
            ApiClient.putPrefAndParam(Consul2Write.appContext, "user_uuid", hashMap, "user_uuid", "user_device", "A");
            hashMap.put("user_app_code", "CS3");
            Consul2Write localConsul2Write = Consul2Write.this;
            StringBuilder urlBuilder = new StringBuilder();
            // Blocking network call, which is why it runs on the background thread; the result
            // goes into the shared field rather than the task's return value.
            localConsul2Write.response = ApiClient.postForJson(Consul2Write.appContext, "app1", urlBuilder, "/chat/consul_get.php", hashMap);
            // A parse failure only prints the stack trace, so onPostExecute can see a non-null
            // response with an old successCode.
            if (Consul2Write.this.response != null) {
                try {
                    Consul2Write.this.successCode = Consul2Write.this.response.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (Consul2Write.this.progressDialog != null) {
                Consul2Write.this.progressDialog.dismiss();
            }
            // No response at all is reported as a connection problem, and the photo slots are left
            // as they are.
            if (Consul2Write.this.response == null) {
                AppUtil.showError(Consul2Write.this, Consul2Write.this.getString(R.string.internet_nogood));
                return;
            } else if (Consul2Write.this.successCode == 1) {
                try {
                    // Sets the spinner to the entry whose text equals talk_coin, e.g. "15" selects
                    // the 11th of the 21 values.
                    JSONObject talk = Consul2Write.this.response.getJSONObject("talk");
                    Consul2Write.this.contentEdit.setText(talk.getString("talk_memo"));
                    AppUtil.selectSpinnerValue(Consul2Write.this.ageSpinner, talk.getString("talk_coin"));
                    // An empty talk_only marks an empty slot. Otherwise the view loads the
                    // talk_thum URL, while talk_only itself is kept as photoPath1 and later sent
                    // back on save, so the shown image and the stored identifier come from
                    // different keys.
                    if (talk.getString("talk_only").equals("")) {
                        Consul2Write.showDefaultPhoto1(Consul2Write.this);
                        Consul2Write.this.hasPhoto1 = Boolean.valueOf(false);
                        Consul2Write.this.photoPath1 = "";
                    } else {
                        // Same 200x200 center crop and rounded green border as the default image,
                        // so filled and empty slots line up.
                        RequestCreator request = Picasso.with(Consul2Write.this).load(talk.getString("talk_thum"));
                        request.resize(200, 200);
                        request.centerCrop();
                        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                        request.into(Consul2Write.this.photoView1, null);
                        Consul2Write.this.hasPhoto1 = Boolean.valueOf(true);
                        Consul2Write.this.photoPath1 = talk.getString("talk_only");
                    }
                    // Slots 2 to 5 repeat the slot 1 logic with the numbered keys talk_onlyN and
                    // talk_thumN and their own view, flag and path fields.
                    if (talk.getString("talk_only2").equals("")) {
                        Consul2Write.showDefaultPhoto2(Consul2Write.this);
                        Consul2Write.this.hasPhoto2 = Boolean.valueOf(false);
                        Consul2Write.this.photoPath2 = "";
                    } else {
                        RequestCreator request = Picasso.with(Consul2Write.this).load(talk.getString("talk_thum2"));
                        request.resize(200, 200);
                        request.centerCrop();
                        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                        request.into(Consul2Write.this.photoView2, null);
                        Consul2Write.this.hasPhoto2 = Boolean.valueOf(true);
                        Consul2Write.this.photoPath2 = talk.getString("talk_only2");
                    }
                    if (talk.getString("talk_only3").equals("")) {
                        Consul2Write.showDefaultPhoto3(Consul2Write.this);
                        Consul2Write.this.hasPhoto3 = Boolean.valueOf(false);
                        Consul2Write.this.photoPath3 = "";
                    } else {
                        RequestCreator request = Picasso.with(Consul2Write.this).load(talk.getString("talk_thum3"));
                        request.resize(200, 200);
                        request.centerCrop();
                        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                        request.into(Consul2Write.this.photoView3, null);
                        Consul2Write.this.hasPhoto3 = Boolean.valueOf(true);
                        Consul2Write.this.photoPath3 = talk.getString("talk_only3");
                    }
                    if (talk.getString("talk_only4").equals("")) {
                        Consul2Write.showDefaultPhoto4(Consul2Write.this);
                        Consul2Write.this.hasPhoto4 = Boolean.valueOf(false);
                        Consul2Write.this.photoPath4 = "";
                    } else {
                        RequestCreator request = Picasso.with(Consul2Write.this).load(talk.getString("talk_thum4"));
                        request.resize(200, 200);
                        request.centerCrop();
                        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                        request.into(Consul2Write.this.photoView4, null);
                        Consul2Write.this.hasPhoto4 = Boolean.valueOf(true);
                        Consul2Write.this.photoPath4 = talk.getString("talk_only4");
                    }
                    // Slot 5 is handled last; both its branches return, so the default-image block
                    // below runs only when successCode is not 1.
                    if (talk.getString("talk_only5").equals("")) {
                        Consul2Write.showDefaultPhoto5(Consul2Write.this);
                        Consul2Write.this.hasPhoto5 = Boolean.valueOf(false);
                        Consul2Write.this.photoPath5 = "";
                        return;
                    }
                    RequestCreator request = Picasso.with(Consul2Write.this).load(talk.getString("talk_thum5"));
                    request.resize(200, 200);
                    request.centerCrop();
                    RoundedBorderTransform transform = new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E"));
                    request.transform(transform);
                    request.into(Consul2Write.this.photoView5, null);
                    Consul2Write.this.hasPhoto5 = Boolean.valueOf(true);
                    Consul2Write.this.photoPath5 = talk.getString("talk_only5");
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached when the server answered with a success value other than 1, so every slot
            // shows the placeholder.
            Consul2Write.showDefaultPhoto1(Consul2Write.this);
            Consul2Write.showDefaultPhoto2(Consul2Write.this);
            Consul2Write.showDefaultPhoto3(Consul2Write.this);
            Consul2Write.showDefaultPhoto4(Consul2Write.this);
            Consul2Write.showDefaultPhoto5(Consul2Write.this);
        }
    }

    /**
     * Sends the validated form to the server; it is started only from validateAndSubmit, after
     * content and coin have been set.
     */
    public class WriteTask extends AsyncTask {
        public WriteTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Consul2Write.this.progressDialog = ProgressDialog2.showProgress(Consul2Write.appContext, true);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Empty slots go out as empty strings, because onCreate, LoadTask and the delete path
            // keep each photoPathN non-null.
            HashMap hashMap = new HashMap();
            hashMap.put("user_sno", AppUtil.getPref(Consul2Write.appContext, "user_sno"));
            hashMap.put("user_uuid", AppUtil.getPref(Consul2Write.appContext, "user_uuid"));
            hashMap.put("talk_image", Consul2Write.this.photoPath1);
            hashMap.put("talk_image2", Consul2Write.this.photoPath2);
            hashMap.put("talk_image3", Consul2Write.this.photoPath3);
            hashMap.put("talk_image4", Consul2Write.this.photoPath4);
            hashMap.put("talk_image5", Consul2Write.this.photoPath5);
            hashMap.put("content", Consul2Write.this.content);
            hashMap.put("talk_coin", Consul2Write.this.coin);
            hashMap.put("user_device", "A");
            hashMap.put("user_app_code", "CS3");
            Consul2Write localConsul2Write = Consul2Write.this;
            StringBuilder urlBuilder = new StringBuilder();
            // Same endpoint host and call style as LoadTask; the reply's success and message are
            // parsed into the shared fields.
            localConsul2Write.response = ApiClient.postForJson(Consul2Write.appContext, "app1", urlBuilder, "/chat/consul_write.php", hashMap);
            if (Consul2Write.this.response != null) {
                try {
                    Consul2Write.this.successCode = Consul2Write.this.response.getInt("success");
                    Consul2Write.this.message = Consul2Write.this.response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (Consul2Write.this.progressDialog != null) {
                Consul2Write.this.progressDialog.dismiss();
            }
            // A missing reply only shows the network error; the activity stays open, so the user
            // can press save again.
            if (Consul2Write.this.response == null) {
                AppUtil.showError(Consul2Write.this, Consul2Write.this.getString(R.string.internet_nogood));
                return;
            }
            // Zero means the server refused the post: its message is shown in a dialog, and the
            // screen stays open for editing.
            if (Consul2Write.this.successCode == 0) {
                new AlertDialog.Builder(Consul2Write.appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.fail).setMessage(Consul2Write.this.message).setPositiveButton(R.string.confirm, new NoopConsul2WriteTaskClick(this)).show();
                return;
            }
            // On any other success value, an empty server message is replaced by a local
            // confirmation string.
            if (Consul2Write.this.message.equals("")) {
                AppUtil.showMessage(Consul2Write.this, Consul2Write.this.getString(R.string.talk_write_ok2));
            } else {
                AppUtil.showMessage(Consul2Write.this, Consul2Write.this.message);
            }
            // Switches the main screen to tab index 2 before closing this one, so the user lands
            // there after saving.
            MainAc.selectTab(2);
            Consul2Write.this.finish();
        }
    }

    /**
     * Entry point for taps on a photo or its edit button; slot is 1 to 5 and doubles as the
     * activity request code.
     */
    public static void showPhotoOptions(Consul2Write consul2Write, Boolean hasPhoto, int slot) {
        // A filled slot gets a two-item menu (open album, delete photo); Consul2WritePhotoClick
        // gets the slot number to act on the right view and fields.
        if (hasPhoto.booleanValue()) {
            ArrayList choices = new ArrayList();
            choices.add(consul2Write.getString(R.string.photo_album_open));
            choices.add(consul2Write.getString(R.string.del_photo));
            CharSequence[] items = (CharSequence[]) choices.toArray(new CharSequence[choices.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(consul2Write, AlertDialog.THEME_HOLO_LIGHT);
            builder.setItems(items, new Consul2WritePhotoClick(consul2Write, slot));
            builder.show();
            return;
        }
        // An empty slot goes straight to Photo2Manager; its result comes back in onActivityResult
        // with requestCode equal to slot, e.g. slot 3 fills photoView3.
        consul2Write.startActivityForResult(new Intent(appContext, Photo2Manager.class), slot);
    }

    /**
     * Shows the server placeholder image in slot 5 with the same size and border as a real photo.
     * It only changes the view, so callers must clear hasPhoto5 and photoPath5 themselves.
     */
    public static void showDefaultPhoto5(Consul2Write consul2Write) {
        Picasso imageLoader = Picasso.with(consul2Write);
        StringBuilder urlBuilder = new StringBuilder();
        RequestCreator request = ApiClient.loadServerImage(appContext, "image", urlBuilder, "/files/profile_no2.png", imageLoader);
        request.resize(200, 200);
        request.centerCrop();
        RoundedBorderTransform borderTransform = new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E"));
        request.transform(borderTransform);
        request.into(consul2Write.photoView5, null);
    }

    /**
     * Slot 4 placeholder; it leaves hasPhoto4 and photoPath4 to the caller, as the slot 5 version
     * does.
     */
    public static void showDefaultPhoto4(Consul2Write consul2Write) {
        Picasso imageLoader = Picasso.with(consul2Write);
        StringBuilder urlBuilder = new StringBuilder();
        RequestCreator request = ApiClient.loadServerImage(appContext, "image", urlBuilder, "/files/profile_no2.png", imageLoader);
        request.resize(200, 200);
        request.centerCrop();
        RoundedBorderTransform borderTransform = new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E"));
        request.transform(borderTransform);
        request.into(consul2Write.photoView4, null);
    }

    /**
     * Slot 3 placeholder; it leaves hasPhoto3 and photoPath3 to the caller.
     */
    public static void showDefaultPhoto3(Consul2Write consul2Write) {
        Picasso imageLoader = Picasso.with(consul2Write);
        StringBuilder urlBuilder = new StringBuilder();
        RequestCreator request = ApiClient.loadServerImage(appContext, "image", urlBuilder, "/files/profile_no2.png", imageLoader);
        request.resize(200, 200);
        request.centerCrop();
        RoundedBorderTransform borderTransform = new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E"));
        request.transform(borderTransform);
        request.into(consul2Write.photoView3, null);
    }

    /**
     * Slot 2 placeholder; it leaves hasPhoto2 and photoPath2 to the caller.
     */
    public static void showDefaultPhoto2(Consul2Write consul2Write) {
        Picasso imageLoader = Picasso.with(consul2Write);
        StringBuilder urlBuilder = new StringBuilder();
        RequestCreator request = ApiClient.loadServerImage(appContext, "image", urlBuilder, "/files/profile_no2.png", imageLoader);
        request.resize(200, 200);
        request.centerCrop();
        RoundedBorderTransform borderTransform = new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E"));
        request.transform(borderTransform);
        request.into(consul2Write.photoView2, null);
    }

    /**
     * Shared by the header save button and the bottom submit button. It accepts 2 to 150
     * characters and starts WriteTask only then; either bound shows a dialog instead.
     */
    public static void validateAndSubmit(Consul2Write consul2Write) {
        consul2Write.content = consul2Write.contentEdit.getText().toString();
        // One character or an empty field fails here; the dialog's button handler is given the
        // activity, via Consul2WriteFocusClick.
        if (consul2Write.content.length() < 2) {
            new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.send_2).setPositiveButton(R.string.confirm, new Consul2WriteFocusClick(consul2Write)).show();
        } else if (consul2Write.content.length() > 150) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor);
            Object[] formatArgs = new Object[1];
            formatArgs[0] = Integer.toString(consul2Write.contentEdit.length());
            ApiClient.appendFormattedMessage(consul2Write.getString(R.string.now_length), formatArgs, new StringBuilder().append(consul2Write.getString(R.string.info_150)), builder).setPositiveButton(R.string.confirm, new NoopConsul2WriteClick(consul2Write)).show();
        } else {
            // String.valueOf turns the selected spinner entry into text, e.g. "20", which
            // WriteTask sends as talk_coin.
            consul2Write.coin = String.valueOf(consul2Write.ageSpinner.getSelectedItem());
            // Each call makes a new task instance, since an AsyncTask can be executed only once.
            consul2Write.new WriteTask().execute(new String[0]);
        }
    }

    public static void showDefaultPhoto1(Consul2Write consul2Write) {
        Picasso imageLoader = Picasso.with(consul2Write);
        StringBuilder urlBuilder = new StringBuilder();
        RequestCreator request = ApiClient.loadServerImage(appContext, "image", urlBuilder, "/files/profile_no2.png", imageLoader);
        request.resize(200, 200);
        request.centerCrop();
        RoundedBorderTransform borderTransform = new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E"));
        request.transform(borderTransform);
        request.into(consul2Write.photoView1, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RequestCreator imageRequest;
        ImageView imageView = null;
        // Same 200-pixel square as the placeholder and server thumbnails, so a newly picked photo
        // matches them.
        int w = 200;
        // Request codes 1 to 5 belong to the five photo slots.
        switch (requestCode) {
            case 1:
                // Returning here when data is null leaves the slot's flag, path and image
                // unchanged, e.g. when the picker is closed without a result.
                if (data == null) {
                    return;
                }
                // photo_image is the identifier saved for upload, while photo_url is only the
                // address the preview is loaded from.
                this.photoPath1 = data.getStringExtra("photo_image");
                this.hasPhoto1 = Boolean.valueOf(true);
                imageRequest = Picasso.with(this).load(data.getStringExtra("photo_url"));
                imageRequest.resize(w, w);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageView = this.photoView1;
                break;
            case 2:
                if (data == null) {
                    return;
                }
                this.photoPath2 = data.getStringExtra("photo_image");
                this.hasPhoto2 = Boolean.valueOf(true);
                imageRequest = Picasso.with(this).load(data.getStringExtra("photo_url"));
                imageRequest.resize(w, w);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageView = this.photoView2;
                break;
            case 3:
                if (data == null) {
                    return;
                }
                this.photoPath3 = data.getStringExtra("photo_image");
                this.hasPhoto3 = Boolean.valueOf(true);
                imageRequest = Picasso.with(this).load(data.getStringExtra("photo_url"));
                imageRequest.resize(w, w);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageView = this.photoView3;
                break;
            case 4:
                if (data == null) {
                    return;
                }
                this.photoPath4 = data.getStringExtra("photo_image");
                this.hasPhoto4 = Boolean.valueOf(true);
                imageRequest = Picasso.with(this).load(data.getStringExtra("photo_url"));
                imageRequest.resize(w, w);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageView = this.photoView4;
                break;
            case 5:
                if (data == null) {
                    return;
                }
                this.photoPath5 = data.getStringExtra("photo_image");
                this.hasPhoto5 = Boolean.valueOf(true);
                imageRequest = Picasso.with(this).load(data.getStringExtra("photo_url"));
                imageRequest.resize(w, w);
                imageRequest.centerCrop();
                imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                imageView = this.photoView5;
                break;
            default:
                // Request codes outside 1 to 5 belong to the base class, which handles them.
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        // Shared final step for all five cases: imageView and imageRequest were both set by the
        // case that broke out of the switch.
        imageRequest.into(imageView, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consul_write);
        ((TextView) findViewById(R.id.txt_page_title)).setText(R.string.consul_title);
        ((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.this.finish();
            }
        });
        Button saveButton = (Button) findViewById(R.id.btnRight);
        saveButton.setText("저장");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.validateAndSubmit(Consul2Write.this);
            }
        });
        // Must come before any task or dialog is created, since those use the static appContext
        // and not this.
        appContext = this;
        // Empty strings rather than null, so WriteTask can send all five paths even if LoadTask
        // fails or never fills them.
        this.photoPath1 = "";
        this.photoPath2 = "";
        this.photoPath3 = "";
        this.photoPath4 = "";
        this.photoPath5 = "";
        this.hasPhoto1 = Boolean.valueOf(false);
        this.hasPhoto2 = Boolean.valueOf(false);
        this.hasPhoto3 = Boolean.valueOf(false);
        this.hasPhoto4 = Boolean.valueOf(false);
        this.hasPhoto5 = Boolean.valueOf(false);
        this.contentEdit = ((EditText) findViewById(R.id.txt_contents));
        this.photoView1 = ((ImageView) findViewById(R.id.user_photo));
        this.photoView2 = ((ImageView) findViewById(R.id.user_photo2));
        this.photoView3 = ((ImageView) findViewById(R.id.user_photo3));
        this.photoView4 = ((ImageView) findViewById(R.id.user_photo4));
        this.photoView5 = ((ImageView) findViewById(R.id.user_photo5));
        this.submitButton = ((Button) findViewById(R.id.bt_submit));
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.validateAndSubmit(Consul2Write.this);
            }
        });
        // Coin choices 1 to 10, then 15 to 30 in steps of 5, then 40 to 100 in steps of 10, 21
        // entries in all; LoadTask later selects one of them by text.
        AgeAdapter coinAdapter = new AgeAdapter(this);
        coinAdapter.items.add("1");
        coinAdapter.items.add("2");
        coinAdapter.items.add("3");
        coinAdapter.items.add("4");
        coinAdapter.items.add("5");
        coinAdapter.items.add("6");
        coinAdapter.items.add("7");
        coinAdapter.items.add("8");
        coinAdapter.items.add("9");
        coinAdapter.items.add("10");
        coinAdapter.items.add("15");
        coinAdapter.items.add("20");
        coinAdapter.items.add("25");
        coinAdapter.items.add("30");
        coinAdapter.items.add("40");
        coinAdapter.items.add("50");
        coinAdapter.items.add("60");
        coinAdapter.items.add("70");
        coinAdapter.items.add("80");
        coinAdapter.items.add("90");
        coinAdapter.items.add("100");
        this.ageSpinner = ((Spinner) findViewById(R.id.spn_age));
        this.ageSpinner.setAdapter(coinAdapter);
        ((ImageButton) findViewById(R.id.btnEdit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto1, 1);
            }
        });
        ((ImageButton) findViewById(R.id.btnEdit2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto2, 2);
            }
        });
        ((ImageButton) findViewById(R.id.btnEdit3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto3, 3);
            }
        });
        ((ImageButton) findViewById(R.id.btnEdit4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto4, 4);
            }
        });
        ((ImageButton) findViewById(R.id.btnEdit5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto5, 5);
            }
        });
        this.photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto1, 1);
            }
        });
        this.photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto2, 2);
            }
        });
        this.photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto3, 3);
            }
        });
        this.photoView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto4, 4);
            }
        });
        this.photoView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consul2Write.showPhotoOptions(Consul2Write.this, Consul2Write.this.hasPhoto5, 5);
            }
        });
        // Started last so the views, adapter and default fields exist before onPostExecute writes
        // into them.
        new LoadTask().execute(new String[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainAc.isRefreshPending = true;
    }
}
