/*
 * Profile screen for creating or editing a chat account. Whether the account is new or existing
 * depends on whether a stored "user_name" preference is present. onCreate wires the views and
 * fills two spinners, then starts one of two background requests: ProfileLoadTask fills the form
 * for an existing account, and ProfileCheckTask runs a server check for a new one. Both Save
 * buttons call validateAndSave, which shows the first failing rule in a dialog or else starts
 * ProfileSaveTask. The tasks share the activity's response, resultCode, message and progressDialog
 * fields, writing them on the background thread and reading them in onPostExecute.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.net.ApiClient;
import app.util.AppUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.chat.listeners.Profile2FocusPrivacyClick;
import app.chat.listeners.Profile2FocusGpsClick;
import app.chat.listeners.Profile2FinishMainClick;
import app.chat.listeners.Profile2FinishMainAltClick;
import app.chat.listeners.Profile2ClearSessionClick;
import app.chat.listeners.NoopProfile2SaveClick;
import app.chat.listeners.ProfilePhotoDialogListener;
import app.chat.listeners.Profile2FocusGenderClick;
import app.chat.ui.listeners.Profile2NickRequiredClick;
import app.chat.ui.listeners.Profile2NameLengthClick;
import app.chat.ui.listeners.Profile2AgeRequiredClick;
import app.chat.ui.listeners.Profile2SubjectRequiredClick;
import app.chat.ui.listeners.Profile2TermsRequiredClick;
import app.chat.listeners.BaseActivity;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import app.ui.widget.DeviceIdentifier;
import app.ui.widget.AgeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;
import kr.fendalia.chat.StartAc;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile2Ac extends BaseActivity {
	/**
	 * Static handle set to the current instance in onCreate; the static helpers and the three
	 * tasks use it as their Context for dialogs, preferences and requests.
	 */
	public static Context activityContext;
	/**
	 * userName, age, subject and sex are filled by validateAndSave just before ProfileSaveTask
	 * reads them; savedSex holds the stored "user_sex" that selectSex keeps the radio buttons
	 * pinned to.
	 */
	public String userName, age, subject, sex, message, savedSex;
	/**
	 * Last parsed server reply, shared by all three tasks; null means the request returned nothing
	 * and onPostExecute shows the connection message.
	 */
	public JSONObject response;
	public int resultCode;
	/**
	 * hasPhoto decides which branch pickPhoto takes; isRegistered is recomputed in onCreate and
	 * decides whether the agreement checkboxes must be ticked.
	 */
	public Boolean hasPhoto, isRegistered = false;
	/**
	 * Server-side photo reference sent as "talk_image" on save; it is empty when there is no
	 * photo.
	 */
	public String photoPath;
	/**
	 * Each task's onPreExecute replaces this with a fresh spinner dialog, and its onPostExecute or
	 * onDestroy dismisses it.
	 */
	public ProgressDialog2 progressDialog;

	public LinearLayout termLayout, infoLayout;
	public Button saveButton;
	public EditText nameEdit;
	public Spinner ageSpinner, subjectSpinner;
	public ImageView photoView;
	public RadioButton maleRadio, femaleRadio;
	public TextView nameText, termsText, privacyText, gpsText;
	public CheckBox termsCheck, privacyCheck, gpsCheck;

	/**
	 * Rules are checked in a fixed order and only the first failure is reported: gender, empty
	 * nickname, nickname length, age, subject, then the three agreements for new users. Each
	 * failure builds a dialog whose listener is tied to the field at fault. Only a full pass
	 * reaches ProfileSaveTask.
	 */
	public static void validateAndSave(Profile2Ac profile2ac) {
		AlertDialog.Builder builder = null;
        DialogInterface.OnClickListener onClickListener = null;

	    // Both radios unchecked can only happen for an existing account whose stored sex is empty,
	    // because new accounts start with male checked in onCreate.
	    if (!profile2ac.maleRadio.isChecked() && !profile2ac.femaleRadio.isChecked()) {
            builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.select_sex);
            onClickListener = new Profile2FocusGenderClick(profile2ac);
        } else if (ApiClient.getTextLength(profile2ac.nameEdit) == 0) {
            builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.join_nick);
            onClickListener = new Profile2NickRequiredClick(profile2ac);
        } else if (ApiClient.getTextLength(profile2ac.nameEdit) < 2 || ApiClient.getTextLength(profile2ac.nameEdit) > 15) {
            builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.infor)
                    .setMessage(R.string.join_215);
            onClickListener = new Profile2NameLengthClick(profile2ac);
        } else {
            // The selected text is stored in age even when validation fails, so the field may hold
            // the placeholder after a rejected attempt.
            profile2ac.age = String.valueOf(profile2ac.ageSpinner.getSelectedItem());
            // Position 0 of the age adapter is the join_select placeholder, so matching its text
            // means no real age was chosen.
            if (String.valueOf(profile2ac.ageSpinner.getItemAtPosition(0)).equals(profile2ac.age)) {
                builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.infor)
                        .setMessage(R.string.join_age);
                onClickListener = new Profile2AgeRequiredClick(profile2ac);
            } else {
                // Same placeholder test as for age, applied to the subject list, whose first entry
                // is also join_select.
                profile2ac.subject = String.valueOf(profile2ac.subjectSpinner.getSelectedItem());
                if (String.valueOf(profile2ac.subjectSpinner.getItemAtPosition(0)).equals(profile2ac.subject)) {
                    builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.join_subject);
                    onClickListener = new Profile2SubjectRequiredClick(profile2ac);
                } else {
                    // New users must accept every agreement before saving
                    if (!profile2ac.isRegistered) {
                        // These checks show their dialog and return right away, because they
                        // bypass the shared show call at the end of the method.
                        if (!profile2ac.termsCheck.isChecked()) {
                            builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle(R.string.infor)
                                    .setMessage(R.string.join_a_terms);
                            onClickListener = new Profile2TermsRequiredClick(profile2ac);
                            builder.setPositiveButton(R.string.confirm, onClickListener).show();
                            return;
                        }
                        if (!profile2ac.privacyCheck.isChecked()) {
                            builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle(R.string.infor)
                                    .setMessage(R.string.join_a_private);
                            onClickListener = new Profile2FocusPrivacyClick(profile2ac);
                            builder.setPositiveButton(R.string.confirm, onClickListener).show();
                            return;
                        }
                        if (!profile2ac.gpsCheck.isChecked()) {
                            builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle(R.string.infor)
                                    .setMessage(R.string.join_a_gps);
                            onClickListener = new Profile2FocusGpsClick(profile2ac);
                            builder.setPositiveButton(R.string.confirm, onClickListener).show();
                            return;
                        }
                    }
                    profile2ac.sex = "";
                    // The first rule guarantees one radio is checked, so sex ends up "M" when male
                    // is checked and "F" in every other case.
                    profile2ac.sex = profile2ac.maleRadio.isChecked() ? "M" : "F";
                    profile2ac.userName = ApiClient.getText(profile2ac.nameEdit);

                    // The inner task class needs the outer instance, hence the qualified new. The
                    // empty argument array is ignored because doInBackground reads only activity
                    // fields.
                    profile2ac.new ProfileSaveTask().execute(new String[0]);
                    return;
                }
            }
        }

        // Reached only from a failing branch that set both builder and onClickListener; every
        // passing path has returned before this line.
        builder.setPositiveButton(R.string.confirm, onClickListener).show();
	}
	/**
	 * When a photo already exists, a two-item menu is shown whose choices are handled by
	 * ProfilePhotoDialogListener. Otherwise the picker activity is opened directly and its result
	 * comes back through onActivityResult under code 472.
	 */
	public static void pickPhoto(Profile2Ac activity, Boolean photo) {
		if (photo) {
			ArrayList<String> items = new ArrayList<String>();
			items.add(activity.getString(R.string.photo_album_open));
			items.add(activity.getString(R.string.del_photo));

			CharSequence[] charSequenceItems = items.toArray(new CharSequence[items.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
			builder.setItems(charSequenceItems, new ProfilePhotoDialogListener(activity));
			builder.show();
		} else {
			Intent intent = new Intent(activityContext, Photo2Manager.class);
			activity.startActivityForResult(intent, 472);
		}
	}

    /**
     * Only request code 472 (the photo picker) is handled here and it does not call super; every
     * other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 472:
                // A null Intent leaves photoPath and hasPhoto unchanged, so backing out of the
                // picker keeps the previous photo.
                if (data != null) {
                    // "photo_image" is the value later sent to the server, while "photo_url" is
                    // only used to load the preview.
                    photoPath = data.getStringExtra("photo_image");
                    hasPhoto = true;

                    // Preview styling matches showDefaultPhoto and ProfileLoadTask: 200x200,
                    // center-cropped, with a 16px green rounded border.
                    RequestCreator imageRequest = Picasso.with(this).load(data.getStringExtra("photo_url"));
                    imageRequest.resize(200, 200);
                    imageRequest.centerCrop();
                    imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
                    imageRequest.into(photoView, null);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
	/**
	 * Order in this method matters: views are bound before listeners and adapters use them, and
	 * the background task starts last, once every view its onPostExecute touches exists.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.profile);
		// Must be set before isRegistered is computed and before any task runs, since both read
		// preferences through this static Context.
		activityContext = this;
		photoPath = "";
		hasPhoto = false;

		// An empty stored "user_name" means no account yet, which switches the screen to sign-up
		// mode.
		isRegistered = AppUtil.getPref(activityContext, "user_name").equals("") ? false : true;

		TextView textView = (TextView) findViewById(R.id.txt_page_title);
		textView.setText(R.string.profile);
		
		((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Profile2Ac.this.onBackPressed();
				
			}
		});
		
		// The title-bar button and the in-form saveButton both run the same validateAndSave.
		Button btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setText(R.string.save);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() 
		{ public void onClick(View v) { Profile2Ac.validateAndSave(Profile2Ac.this); } });
		
		termLayout = (LinearLayout) findViewById(R.id.layTerm);
		infoLayout = (LinearLayout) findViewById(R.id.layInfo);
		nameEdit = (EditText) findViewById(R.id.edtName);

		saveButton = (Button) findViewById(R.id.btnSave);

		maleRadio = (RadioButton) findViewById(R.id.radioSexM);
		femaleRadio = (RadioButton) findViewById(R.id.radioSexF);

        photoView = (ImageView) findViewById(R.id.user_photo);
		nameText = (TextView) findViewById(R.id.txtName2);

		ImageButton photoEditButton = (ImageButton) findViewById(R.id.btnEdit);

		// hasPhoto is read at click time, not at binding time, so each tap follows the current
		// photo state.
		photoEditButton.setOnClickListener(new View.OnClickListener()
		{ public void onClick(View v) { Profile2Ac.pickPhoto(Profile2Ac.this, hasPhoto); } });
		photoView.setOnClickListener(new View.OnClickListener()
		{ public void onClick(View v) { Profile2Ac.pickPhoto(Profile2Ac.this, hasPhoto); } });
		
		termsCheck = (CheckBox) findViewById(R.id.chkTerms);
		termsText = (TextView) findViewById(R.id.txtTerms);

		privacyCheck = (CheckBox) findViewById(R.id.chkPrivacy);
		privacyText = (TextView) findViewById(R.id.txtPrivacy);

		gpsCheck = (CheckBox) findViewById(R.id.chkGps);
		gpsText = (TextView) findViewById(R.id.txtGps);

		// Each agreement label opens Terms2Ac with an "index" extra of 0, 1 or 2 for service
		// terms, privacy and location text.
		termsText.setText(Html.fromHtml(getString(R.string.agree_service)));
		termsText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent termsIntent = new Intent(Profile2Ac.this, Terms2Ac.class);
					termsIntent.putExtra("index", 0);
					startActivity(termsIntent);
	            }
		});

		privacyText.setText(Html.fromHtml(getString(R.string.agree_private)));
		privacyText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent termsIntent = new Intent(Profile2Ac.this, Terms2Ac.class);
					termsIntent.putExtra("index", 1);
					startActivity(termsIntent);
				}
		});

		gpsText.setText(Html.fromHtml(getString(R.string.agree_gps)));
		gpsText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent termsIntent = new Intent(Profile2Ac.this, Terms2Ac.class);
					termsIntent.putExtra("index", 2);
					startActivity(termsIntent);
				}
		});

		// Despite its class name, this first adapter feeds the subject spinner: a placeholder plus
		// 18 string resources, 19 entries in total.
		AgeAdapter ageAdapter = new AgeAdapter(this);
		ageAdapter.items.add(getString(R.string.join_select));
		ageAdapter.items.add(getString(R.string.join_2));
		ageAdapter.items.add(getString(R.string.join_3));
		ageAdapter.items.add(getString(R.string.join_4));
		ageAdapter.items.add(getString(R.string.join_5));
		ageAdapter.items.add(getString(R.string.join_6));
		ageAdapter.items.add(getString(R.string.join_7));
		ageAdapter.items.add(getString(R.string.join_8));
		ageAdapter.items.add(getString(R.string.join_9));
		ageAdapter.items.add(getString(R.string.join_10));
		ageAdapter.items.add(getString(R.string.join_11));
		ageAdapter.items.add(getString(R.string.join_12));
		ageAdapter.items.add(getString(R.string.join_13));
		ageAdapter.items.add(getString(R.string.join_14));
		ageAdapter.items.add(getString(R.string.join_15));
		ageAdapter.items.add(getString(R.string.join_16));
		ageAdapter.items.add(getString(R.string.join_17));
		ageAdapter.items.add(getString(R.string.join_18));
		ageAdapter.items.add(getString(R.string.join_19));
		
		subjectSpinner = (Spinner)findViewById(R.id.spn_subject);
		subjectSpinner.setAdapter(ageAdapter);

		// A fresh adapter is needed for the age list; reusing the one above would give both
		// spinners the same items.
		ageAdapter = new AgeAdapter(this);
		ageAdapter.items.add(getString(R.string.join_select));

		// Adds ages 18 through 70 inclusive, 53 entries, so the age list holds 54 items with the
		// placeholder at position 0.
		for (int i = 18; i < 71; i++) {
			String pos = Integer.toString(i);
			ageAdapter.items.add(pos);
		}

		ageSpinner = (Spinner)findViewById(R.id.spn_age);
		ageSpinner.setAdapter(ageAdapter);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Profile2Ac.validateAndSave(Profile2Ac.this);
            }
        });

		// Existing accounts see the info section and have their sex locked. New accounts see the
		// agreements, default to male, and get a server check.
		if (isRegistered) {
			infoLayout.setVisibility(View.VISIBLE);

			savedSex = AppUtil.getPref(activityContext, "user_sex");
			// Radio clicks for existing accounts re-apply the saved sex and show a notice, so the
			// user cannot change it from this screen.
			selectSex();
			maleRadio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectSex();
					AppUtil.showMessage(Profile2Ac.this, getString(R.string.join_sex_old));
				}
			});

			femaleRadio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectSex();
					AppUtil.showMessage(Profile2Ac.this, getString(R.string.join_sex_old));
				}
			});

			// Fills the form from the server for the stored user_sno.
			new ProfileLoadTask().execute(new String[0]);
		} else {
			termLayout.setVisibility(View.VISIBLE);
			showDefaultPhoto();
			maleRadio.setChecked(true);
			// Runs after the default photo and male selection are set, so the form is usable even
			// if the check returns nothing.
			new ProfileCheckTask().execute(new String[0]);
		}
    }

	/**
	 * The image host key and path are passed to ApiClient.buildImageRequest; the result gets the
	 * same size and border as other profile photos.
	 */
	public final void showDefaultPhoto() {
		RequestCreator imageRequest = ApiClient.buildImageRequest(activityContext, "image", new StringBuilder(), "/files/profile_no2.png", Picasso.with(this));
		imageRequest.resize(200, 200);
		imageRequest.centerCrop();
		imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
		imageRequest.into(photoView, null);
	}
    @Override
	public void onBackPressed() {
    	// No stored "user_sex" means the profile was never saved, so leaving needs confirmation
    	// instead of a normal back press.
    	if (AppUtil.getPref(this, "user_sex").equals("")) {
   		    AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setTitle(R.string.confirm);
            dialog.setMessage(R.string.join_info);
            // Confirming closes this screen and also MainAc when its static flag says it is
            // running; the negative button only closes the dialog.
            dialog.setPositiveButton(R.string.join_end, new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
            		Profile2Ac.this.finish();
            		if (MainAc.isAlive)  
            			MainAc.activity.finish();
            	}
            })
            .setNegativeButton(R.string.join_ahead, new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
            	}
            });
            dialog.show();
    	} else {
    		super.onBackPressed();
    	}
    }

	/**
	 * Dismisses any progress dialog a task left showing, so it is not left attached to a destroyed
	 * window.
	 */
	@Override
	public void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		super.onDestroy();
	}

	/**
	 * isRefreshPending is true only while this screen is in the foreground and false once it
	 * pauses.
	 */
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

	/**
	 * Only "F" selects female; any other stored value, including an empty string, selects male.
	 */
	public final void selectSex() {
		(savedSex.equals("F") ? femaleRadio : maleRadio).setChecked(true);
	}

	/**
	 * Fetches the stored account's profile and fills the form. Name, subject and age are set from
	 * the "user" object, and the photo state comes from "user_only".
	 */
	public class ProfileLoadTask extends AsyncTask<String, String, Object> {
		public String newName;
		@Override
		public Object doInBackground(String... params) {
            HashMap<String, String> paramMap = new HashMap<>();
            // The request is keyed by the stored user_sno; ApiClient.putParams adds the device
            // fields and "A" is the device type.
            paramMap.put("user_sno", AppUtil.getPref(Profile2Ac.activityContext, "user_sno"));
            ApiClient.putParams(Profile2Ac.activityContext, "user_uuid", paramMap, "user_uuid", "user_device", "A");
			paramMap.put("user_app_code", "CS3");

			response = ApiClient.postRequest(Profile2Ac.activityContext, "app1", new StringBuilder(), "/chat/profile_get.php", paramMap);
            if (response != null) {
                try {
					// A JSONException here skips the lines after it, so a missing "success" leaves
					// resultCode at its previous value.
					resultCode = response.getInt("success");
					newName = response.getString("new_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

			return null;
		}
		@Override
		public void onPostExecute(Object results) {
			if (progressDialog != null)
				progressDialog.dismiss();
			
			// Null response means no usable reply; the form keeps its empty defaults and no photo
			// is drawn.
			if (response == null){
				AppUtil.showMessage(Profile2Ac.this, getString(R.string.internet_nogood));
			} else {
				if (resultCode == 1) {
					try {
						JSONObject user = response.getJSONObject("user");
						nameEdit.setText(user.getString("user_name"));
						// A non-empty "new_name" shows the pending name under the field with a
						// fixed prefix; an empty one hides that label.
						if (!newName.equals("")) {
							nameText.setVisibility(View.VISIBLE);
							nameText.setText("승인대기 : " + newName);
						} else nameText.setVisibility(View.GONE);

						AppUtil.setSpinner(subjectSpinner, user.getString("user_subject"));
						AppUtil.setSpinner(ageSpinner, user.getString("user_age"));

						// An empty "user_only" means no stored photo: the default image is drawn
						// and the photo fields are cleared so pickPhoto opens the picker directly.
						if (user.getString("user_only").equals("")) {
							showDefaultPhoto();

							hasPhoto = false;
							photoPath = "";
						} else {
							// Displays the "user_thum" thumbnail but keeps "user_only" as
							// photoPath, so an unchanged save sends the stored reference back.
							RequestCreator imageRequest = Picasso.with(Profile2Ac.this).load(user.getString("user_thum"));
							imageRequest.resize(200, 200);
							imageRequest.centerCrop();
							imageRequest.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
							imageRequest.into(photoView, null);

							hasPhoto = true;
							photoPath = user.getString("user_only");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showDefaultPhoto();
				}
			}
		}
		/**
		 * Shows the progress dialog before the request starts; onPostExecute dismisses it on every
		 * path.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog2.showProgress(Profile2Ac.this, true);
		}
	}

	/**
	 * Sends the validated form and handles the server's verdict. A resultCode of 4 or 0 leads to a
	 * dialog; any other value is treated as success and copies the returned user into preferences
	 * before closing the screen.
	 */
	public class ProfileSaveTask extends AsyncTask<String, String, Object> {
		public final Profile2Ac parent = Profile2Ac.this;
		public String joinNew;

		@Override
		public Object doInBackground(String... params) {
			// ad_no comes from a separate private preferences file named "ad_adsync"; an empty
			// string is sent when none is stored.
			SharedPreferences adsyncPref = activityContext.getSharedPreferences("ad_adsync", Context.MODE_PRIVATE);
			String adNo = adsyncPref.getString("ad_no", "");

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("user_sno", AppUtil.getPref(activityContext, "user_sno"));
            paramMap.put("user_uuid", AppUtil.getPref(activityContext, "user_uuid"));
            // Every field sent here was set either by validateAndSave or by the photo flow, so
            // this task must only be started after validation passes.
            paramMap.put("talk_image", photoPath);
            paramMap.put("user_name", userName);
            paramMap.put("user_age", age);
            paramMap.put("user_sex", sex);
            paramMap.put("user_subject", subject);
            paramMap.put("ad_no", adNo);
            paramMap.put("user_device", "A");
			paramMap.put("user_app_code", "CS3");

			// Stores response, resultCode, message and joinNew for onPostExecute; a missing key
			// stops parsing at that point.
			response = ApiClient.postRequest(activityContext, "app1", new StringBuilder(), "/chat/profile_save_s3.php", paramMap);
            if (response != null) {
                try {
					resultCode = response.getInt("success");
					message = response.getString("message");
					joinNew = response.getString("join_new");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

			return null;
		}
		@Override
		public void onPostExecute(Object results) {
            if (progressDialog != null)
                progressDialog.dismiss();

			if (response == null){
				AppUtil.showMessage(Profile2Ac.this, getString(R.string.internet_nogood));
			} else {
				// Code 4 gives a non-cancelable dialog whose only button runs
				// Profile2ClearSessionClick.
				if (resultCode == 4) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.infor)
					.setMessage(message)
					.setCancelable(false);

                    dialog.setPositiveButton(R.string.confirm, new Profile2ClearSessionClick(this)).show();
				} else if (resultCode == 0) {
					// Code 0 shows the server message with a button handled by
					// NoopProfile2SaveClick, leaving the form open for another attempt.
					AlertDialog.Builder dialog = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.infor)
					.setMessage(message);
					
					dialog.setPositiveButton(R.string.confirm, new NoopProfile2SaveClick(this)).show();
				} else {
					try {
						// Every other code is treated as success. Each returned user field
						// overwrites the matching preference, so later isRegistered checks and
						// onBackPressed see a saved profile.
						JSONObject user = response.getJSONObject("user");
						AppUtil.setPref(activityContext, "user_sno", user.getString("user_sno"));
						AppUtil.setPref(activityContext, "user_uuid", user.getString("user_uuid"));
						AppUtil.setPref(activityContext, "user_name", user.getString("user_name"));
						AppUtil.setPref(activityContext, "user_age", user.getString("user_age"));
						AppUtil.setPref(activityContext, "user_sex", user.getString("user_sex"));
						AppUtil.setPref(activityContext, "user_subject", user.getString("user_subject"));
						AppUtil.setPref(activityContext, "user_push", user.getString("user_push"));
						AppUtil.setPref(activityContext, "user_bell", user.getString("user_bell"));
						AppUtil.setPref(activityContext, "user_vib", user.getString("user_vib"));
						AppUtil.setPref(activityContext, "user_video", user.getString("user_video"));
						AppUtil.setPref(activityContext, "user_asset_view", user.getString("user_asset_view"));
						
						// user_point is the only value stored as an int, read with getInt rather
						// than getString.
						AppUtil.setPrefInt(activityContext, "user_point", user.getInt("user_point"));

						AppUtil.setPref(activityContext, "user_auth", user.getString("user_auth"));
						// Marks the session as logged in for MainAc before this screen closes.
						MainAc.isLoggedIn = true;
						// An empty server message gives the standard join_ok alert; otherwise the
						// server text is shown as a long toast. In both cases join_new "Y" also
						// opens StartAc.
						if (message.equals(""))	{
							AppUtil.showAlert(Profile2Ac.this, getString(R.string.join_ok));
							if (joinNew.equals("Y")) {
								Intent intent = new Intent(Profile2Ac.this, StartAc.class);
								Profile2Ac.this.startActivity(intent);
							}
						} else {
							Toast.makeText(Profile2Ac.this, message, Toast.LENGTH_LONG).show();
							if (joinNew.equals("Y")) {
								Intent intent = new Intent(Profile2Ac.this, StartAc.class);
								Profile2Ac.this.startActivity(intent);
							}
						}
						// finish sits inside the try, so a missing user field stops here and
						// leaves the screen open with preferences only partly updated.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Uses the static activityContext where the other tasks use Profile2Ac.this; both
			// point at this activity once onCreate has run.
			progressDialog = ProgressDialog2.showProgress(activityContext, true);
		}
	}

	/**
	 * Pre-sign-up check run for new accounts only. It sends the stored serial and a device uuid,
	 * and only result codes 2 and 3 lead to a dialog.
	 */
	public class ProfileCheckTask extends AsyncTask<String, String, Object> {
		public final Profile2Ac parent = Profile2Ac.this;
		@Override
		public Object doInBackground(String... params) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("user_sno", AppUtil.getPref(activityContext, "user_sno"));
            // The DeviceIdentifier instance is created before its static uuid is read, and the
            // instance itself is discarded.
            new DeviceIdentifier(activityContext);
            paramMap.put("user_uuid", DeviceIdentifier.uuid);
            paramMap.put("user_device", "A");
			paramMap.put("user_app_code", "CS3");

			// The reply may hold "success" and "message"; onPostExecute acts only on the code.
			response = ApiClient.postRequest(activityContext, "app1", new StringBuilder(), "/chat/profile_check.php", paramMap);
            if (response != null) {
                try {
					resultCode = response.getInt("success");
					message = response.getString("message");

				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

			return null;
		}
		@Override
		public void onPostExecute(Object results) {
			// Codes 2 and 3 each show the server message in a non-cancelable dialog, closed
			// through Profile2FinishMainClick or Profile2FinishMainAltClick; any other code leaves
			// the form as it is.
			if (resultCode == 2) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Profile2Ac.this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.infor)
				.setMessage(message)
				.setCancelable(false);
				
				dialog.setPositiveButton(R.string.confirm, new Profile2FinishMainClick(this)).show();
			} else if (resultCode == 3) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Profile2Ac.this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.infor)
				.setMessage(message)
				.setCancelable(false);
				
				dialog.setPositiveButton(R.string.confirm, new Profile2FinishMainAltClick(this)).show();
			}

			// The progress dialog is dismissed after any blocking dialog is shown, so the screen
			// is never left without a dialog in between.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		@Override
		public void onPreExecute() {
			// The progress dialog appears right after onCreate, while the new-user form is already
			// drawn behind it.
			super.onPreExecute();
			progressDialog = ProgressDialog2.showProgress(Profile2Ac.this, true);
		}
	}
}
