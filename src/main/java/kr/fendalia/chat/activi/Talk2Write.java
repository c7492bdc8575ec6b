/*
 * Edits the user's talk post. On open, LoadTask fetches the current post and prefills the text and
 * photo. The user can pick a photo through Photo2Manager, or, when one is already set, choose from
 * a two-item dialog. submitTalk validates the text before SubmitTask sends it. Both tasks share
 * the response, successCode and progressDialog fields, which are written in the background and
 * read in onPostExecute. photoImage and hasPhoto track the current photo; they come from the
 * loaded post or the picker result, and photoImage is sent as talk_image.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.NoopTalk2SubmitClick;
import app.chat.listeners.NoopTalk2WriteClick;
import app.chat.listeners.Talk2WriteFocusClick;
import app.chat.listeners.Talk2WritePhotoClick;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;

import app.net.ApiClient;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Talk2Write extends BaseActivity {
    public static Context appContext;

	public ProgressDialog2 progressDialog;

	/**
	 * Shared by LoadTask and SubmitTask; each task overwrites response and successCode.
	 */
	public JSONObject response;
    public int successCode;
    public String resultMessage;
	/**
	 * content is copied from the text field in submitTalk and read by SubmitTask. photoImage is ""
	 * while no photo is set.
	 */
	public String photoImage,content;
	/**
	 * Decides which action pickPhoto takes.
	 */
	public Boolean hasPhoto;
	public EditText contentEdit;
	public ImageView photoView;
	public Button submitButton;
	public CheckBox consulCheck;
	/**
	 * Holds "Y" or "N" from consulCheck, set just before SubmitTask starts.
	 */
	public String consul;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        this.setContentView(R.layout.talk_write);

		TextView titleText = (TextView) findViewById(R.id.txt_page_title);
		titleText.setText("토크 쓰기");

		RelativeLayout back = (RelativeLayout) findViewById(R.id.lay_back);
		back.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
                { Talk2Write.this.finish(); }
		});

		// This header save button and bt_submit both run submitTalk, so they validate and send
		// identically.
		Button save = (Button) findViewById(R.id.btnRight);
		save.setText("저장");
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Talk2Write.submitTalk(Talk2Write.this);
			}
		});

        Talk2Write.appContext = this;
        
        this.photoImage = "";
        this.hasPhoto = false;
        this.contentEdit = (EditText)findViewById(R.id.txt_contents);
        this.photoView = (ImageView)findViewById(R.id.user_photo);
        this.consulCheck = (CheckBox)findViewById(R.id.togNever);
        this.submitButton = (Button)findViewById(R.id.bt_submit);

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Talk2Write.submitTalk(Talk2Write.this); }
        });

        // The edit button and a tap on the photo open the same photo action.
        ImageButton editButton = (ImageButton) findViewById(R.id.btnEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Talk2Write.pickPhoto(Talk2Write.this, Talk2Write.this.hasPhoto); }
        });

        this.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Talk2Write.pickPhoto(Talk2Write.this, Talk2Write.this.hasPhoto); }
        });

        // Started after the views are bound, because onPostExecute writes into contentEdit and
        // photoView.
        new LoadTask().execute();
	}

    /**
     * Accepts 2 to 150 characters. For example, 1 character shows the send_2 notice, 151
     * characters shows info_150 with the current length, and 80 characters goes on to SubmitTask.
     * Each rejection shows a dialog and returns without sending.
     */
    public static void submitTalk(Talk2Write talk2Write)
    {
        AlertDialog.Builder dialog;
        talk2Write.content = talk2Write.contentEdit.getText().toString();
        if (talk2Write.content.length() < 2)
        {
            dialog = new AlertDialog.Builder(Talk2Write.appContext, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.infor).setMessage(R.string.send_2)
                .setPositiveButton(R.string.confirm, new Talk2WriteFocusClick(talk2Write));
            dialog.show();
            return;
        }
        if (talk2Write.content.length() > 150)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(Talk2Write.appContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor);
            StringBuilder message = new StringBuilder().append(talk2Write.getString(R.string.info_150));
            // The current length is formatted into now_length and appended after info_150 by
            // ApiClient.setFormattedMessage. That call returns the builder the confirm button is
            // then added to.
            dialog = ApiClient.setFormattedMessage(talk2Write.getString(R.string.now_length),
                    new Object[]{Integer.toString(talk2Write.contentEdit.length())}, message, builder)
                    .setPositiveButton(R.string.confirm, new NoopTalk2WriteClick(talk2Write));
            dialog.show();
            return;
        }

        talk2Write.consul = talk2Write.consulCheck.isChecked() ? "Y" : "N";
        // The task is created as an inner instance of the given activity, so it writes that
        // activity's fields.
        talk2Write.new SubmitTask().execute();
    }

    public static void pickPhoto(Talk2Write talk2Write, Boolean hasPhoto)
    {
        // With a photo set, a dialog offers opening the album or deleting the photo, handled by
        // Talk2WritePhotoClick. Without one, the photo manager opens directly.
        if (hasPhoto)
        {
            ArrayList<String> strings = new ArrayList<String>();
            strings.add(talk2Write.getString(R.string.photo_album_open));
            strings.add(talk2Write.getString(R.string.del_photo));
            CharSequence[] items = strings.toArray(new CharSequence[strings.size()]);
            AlertDialog.Builder dialog = new AlertDialog.Builder(talk2Write, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setItems(items, new Talk2WritePhotoClick(talk2Write));
            dialog.show();
        } else {
            // onActivityResult matches this request code to recognise the picker's result.
            talk2Write.startActivityForResult(new Intent(appContext, Photo2Manager.class), 5589);
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent)
    {
    	// Other request codes go to the superclass. A picker result with a null data intent leaves
    	// the photo fields unchanged.
    	if (requestCode != 5589)
            super.onActivityResult(requestCode, resultCode, dataIntent);
    	else if (dataIntent != null){
            // photo_image is what will be submitted as talk_image; photo_url is used only to draw
            // the thumbnail.
            this.photoImage = dataIntent.getStringExtra("photo_image");
            this.hasPhoto = true;

            RequestCreator req = Picasso.with(this).load(dataIntent.getStringExtra("photo_url"));
            // The same 200x200 centre-cropped, rounded-border style is used for the loaded
            // thumbnail and the placeholder.
            req.resize(200, 200);
            req.centerCrop();
            req.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
            req.into(this.photoView,null);
    	}
	}

    /**
     * Draws the placeholder profile image from the server's files path into photoView. It does not
     * touch hasPhoto or photoImage; callers reset those where needed.
     */
    public static void showDefaultPhoto(Talk2Write talk2Write) {
        Picasso picasso = Picasso.with(talk2Write);
        StringBuilder builder = new StringBuilder();
        RequestCreator req = ApiClient.loadImage(Talk2Write.appContext, "image", builder, "/files/profile_no2.png", picasso);
        req.resize(200, 200);
        req.centerCrop();
        req.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        req.into(talk2Write.photoView,null);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog still open when the screen is destroyed mid-task, so it does
		// not outlive the screen.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
    public void onPause()
    {
        super.onPause();
        MainAc.isRefreshPending = false;
    }

	@Override
    public void onResume()
    {
        super.onResume();
        // The flag stays true from here until the next onPause clears it.
        MainAc.isRefreshPending = true;
    }

	public class SubmitTask extends AsyncTask {
		@Override
		public void onPreExecute()
		{
		    super.onPreExecute();
		    // Stored in the shared field so onPostExecute or onDestroy can dismiss it.
		    progressDialog = ProgressDialog2.showProgress(appContext, true);
		}

		@Override
		public Object doInBackground(Object... param) {
            HashMap<String, String> mapData = new HashMap<String, String>();
            mapData.put("user_sno", AppUtil.getPreference(appContext,"user_sno"));
            mapData.put("user_uuid", AppUtil.getPreference(appContext,"user_uuid"));
            // Sends "" when no photo is set or after the placeholder was shown.
            mapData.put("talk_image", Talk2Write.this.photoImage);
            mapData.put("consul", Talk2Write.this.consul);
            mapData.put("content", Talk2Write.this.content);
            mapData.put("user_device", "A");
            mapData.put("user_app_code", "CS3");

            StringBuilder builder = new StringBuilder();
            // A null response is shown as a network error in onPostExecute.
            Talk2Write.this.response = ApiClient.request(Talk2Write.appContext,"app1",builder,"/chat/talk_write.php",mapData);
            if (Talk2Write.this.response != null) {
        		try {
        			// A missing or unparsable "success" reads as 0 (failure), not as the value
        			// LoadTask left, and a missing "message" as "".
        			Talk2Write.this.successCode = Talk2Write.this.response.optInt("success");
        			Talk2Write.this.resultMessage = Talk2Write.this.response.getString("message");
        		}
        		catch (JSONException e) {
        			e.printStackTrace();
        			Talk2Write.this.resultMessage = "";
        		}
		    }
			return null;
		}

        @Override
		public void onPostExecute(Object result) {
		    if (progressDialog != null) progressDialog.dismiss();
		    if (Talk2Write.this.response == null) {
				AppUtil.showErrorMessage(Talk2Write.this,Talk2Write.this.getString(R.string.internet_nogood));
		    }
		    else {
		    	// Only 0 is failure. The fail dialog shows the server message, which may be "".
		    	if (Talk2Write.this.successCode == 0) //fail
		    		new AlertDialog.Builder(Talk2Write.appContext, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.fail)
						.setMessage(Talk2Write.this.resultMessage)
						.setPositiveButton(R.string.confirm, new NoopTalk2SubmitClick(this))
						.show();
		    	else { //success
                    String msg = "";
                    // An empty server message falls back to the talk_write_ok string.
                    if (Talk2Write.this.resultMessage.equals("")) msg = Talk2Write.this.getString(R.string.talk_write_ok);
                    else msg = Talk2Write.this.resultMessage;

					AppUtil.showMessage(Talk2Write.this, msg);
					// Switches MainAc to its first tab before this screen finishes.
					MainAc.selectTab(0);
		    		Talk2Write.this.finish();
		    	}
		    }
		}
	}

	public class LoadTask extends AsyncTask {
		@Override
		public void onPreExecute()
		{
		    super.onPreExecute();
		    progressDialog = ProgressDialog2.showProgress(appContext, true);
		}

		@Override
		public Object doInBackground(Object... param) {
            // Body for fetching the current post: user_sno from preferences, the fields added by
            // ApiClient.putPreferenceAndValue, and the app code.
            HashMap<String, String> mapData = new HashMap<String, String>();
            mapData.put("user_sno", AppUtil.getPreference(appContext,"user_sno"));
            ApiClient.putPreferenceAndValue(Talk2Write.appContext, "user_uuid", mapData, "user_uuid", "user_device", "A");
            mapData.put("user_app_code", "CS3");

            StringBuilder builder = new StringBuilder();
            Talk2Write.this.response = ApiClient.request(Talk2Write.appContext,"app1",builder,"/chat/talk_get.php",mapData);
            if (Talk2Write.this.response != null) {
        		try {
        			// If "success" is missing, the JSONException leaves successCode unchanged. On
        			// a fresh screen that is 0, which onPostExecute treats as a failed load and
        			// shows the placeholder.
        			Talk2Write.this.successCode = Talk2Write.this.response.getInt("success");
        		}
        		catch (JSONException e) {
        			e.printStackTrace();
        		}
            }
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
		    if (progressDialog != null) progressDialog.dismiss();
		    if (Talk2Write.this.response == null) {
				AppUtil.showErrorMessage(Talk2Write.this,Talk2Write.this.getString(R.string.internet_nogood));
		    }
		    else {
		    	// Only exactly 1 counts as a loaded post here, whereas SubmitTask treats any
		    	// nonzero value as success.
		    	if (Talk2Write.this.successCode == 1) { //success
					JSONObject talk = null;
					try {
						talk = Talk2Write.this.response.getJSONObject("talk");
			    		// The text is set before the photo keys are read, so a JSONException on
			    		// talk_only or talk_thum keeps the prefilled text and leaves the photo as
			    		// it was.
			    		Talk2Write.this.contentEdit.setText(talk.getString("talk_memo"));
			    		
			    		// An empty talk_only means the post has no photo, so the placeholder is
			    		// shown and the photo fields are reset. Otherwise talk_thum draws the
			    		// thumbnail and talk_only becomes photoImage, so an unchanged resubmit
			    		// sends the same image back.
			    		if (talk.getString("talk_only").equals("")) {
			    			Talk2Write.showDefaultPhoto(Talk2Write.this);
			    			Talk2Write.this.hasPhoto = false;
			    			Talk2Write.this.photoImage = "";
			    		}
			    		else {
				    		RequestCreator req = Picasso.with(Talk2Write.this).load(talk.getString("talk_thum"));
				            req.resize(200, 200);
				            req.centerCrop();
				            req.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
				            req.into(Talk2Write.this.photoView,null);

			    			Talk2Write.this.hasPhoto = true;
				    		Talk2Write.this.photoImage = talk.getString("talk_only");
			    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    	}
		    	else { //fail
	    			// A failed load still shows the placeholder; hasPhoto and photoImage keep the
	    			// false and "" set in onCreate.
	    			Talk2Write.showDefaultPhoto(Talk2Write.this);
		    	}
		    }
		}
	}
}
