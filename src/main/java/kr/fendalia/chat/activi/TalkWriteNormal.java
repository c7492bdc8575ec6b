/*
 * Runs the screen for writing a normal chat post. It loads the user's memo list from the server,
 * lets the user pick either a basic message from a spinner or one of those memos, and posts the
 * choice with an optional photo. All four AsyncTasks share the activity's response, resultCode,
 * resultMessage and progressDialog fields: each writes them in doInBackground and reads them in
 * onPostExecute. PermitListTask builds the radio list, talkMemos and subjectSpinner that the
 * submit handler reads, and PermitDeleteTask reruns PermitListTask after a successful delete. The
 * photo picker returns through onActivityResult with request code 471 and stores talkImage for the
 * next post.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.net.ApiClient;
import app.util.AppUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.chat.listeners.BaseActivity;
import app.chat.core.listeners.DeleteMemoClick;
import app.chat.listeners.NoopTalkWritePermitClick;
import app.chat.listeners.NoopTalkWriteTaskClick;
import app.chat.core.listeners.PermitConfirmClick;
import app.chat.core.listeners.PermitDeleteOkClick;
import app.chat.core.listeners.RadioCheckedListener;
import app.chat.listeners.TalkNormalSendClickListener;
import app.chat.listeners.TalkNormalDialogDismissListener;
import app.ui.widget.AgeAdapter;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkWriteNormal extends BaseActivity {
	/**
	 * Static handle to the most recently created instance. Listeners and every task use it as
	 * their Context, and onCreate sets it before the first task starts.
	 */
	public static Context currentContext;
	/**
	 * Set in onCreate. Tab 0 is marked selected, and tab 1 opens TalkWriteCoin.
	 */
	public static Button tab0Button, tab1Button;

	/**
	 * Shared by all tasks, so these values come from whichever task last ran its background step.
	 * The same holds for resultMessage and response.
	 */
	public int resultCode;
	public String content;
	public String resultMessage;

	public Button permitButton, submitButton;
	public LinearLayout listLayout;
	public RadioButton[] radioButtons;
	public RadioGroup radioGroup;
	public Dialog permitDialog;
	public ProgressDialog2 progressDialog;
	/**
	 * Null after a failed request, and each onPostExecute then shows the connection error instead
	 * of reading resultCode.
	 */
	public JSONObject response = null;

	/**
	 * Memo texts from data_list, with an empty string at index 0, so index k matches radio button
	 * id k. e.g. data_list[0] is stored at talkMemos[1].
	 */
	public List<String> talkMemos;

    public Spinner subjectSpinner;

	/**
	 * Value returned by the photo picker and sent as talk_image. It stays empty when no photo was
	 * picked.
	 */
	public String talkImage = "";

	public ImageView userPhoto;

	/**
	 * Taken from the launching intent's "bbs" extra, with an empty string when absent, so the bbs
	 * post parameter is never null.
	 */
	public String bbsId;
	/**
	 * Not assigned in this class. A value of 0 makes submit post the spinner's basic message.
	 */
	public int selectedIndex;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// 471 is the request code that both the edit button and the photo itself pass to
		// startActivityForResult.
		case 471:

			// Without data, talkImage and the shown photo stay as they were.
			if (null != data) {
				talkImage = data.getStringExtra("photo_image");
				String photoURL = data.getStringExtra("photo_url");
				Picasso imageLoader = Picasso.with(this);
				RequestCreator request = imageLoader.load(photoURL);
				// Same 200x200 centre crop and rounded border as the default photo loaded in
				// onCreate.
				request.resize(200, 200);
				request.centerCrop();
				request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
				request.into(userPhoto, null);
			}

			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_write_normal);

		Intent intent = getIntent();
		bbsId = intent.getStringExtra("bbs");
		if (bbsId == null) {
			bbsId = "";
		}

		listLayout = findViewById(R.id.layList);

		// Title
		TextView title = findViewById(R.id.txt_page_title);
		title.setText(R.string.title_talk_write);

		RelativeLayout layBack = findViewById(R.id.lay_back);
		layBack.setOnClickListener(new BackClickListener(this));

		currentContext = this;

		tab0Button = findViewById(R.id.tab_0);
		tab1Button = findViewById(R.id.tab_1);

		tab1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces this screen with the coin-post screen, so Back does not return here.
				// The fade set right after finish applies to this switch.
				Intent openActivity = new Intent(currentContext, TalkWriteCoin.class);
				startActivity(openActivity);
				finish();

				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		tab0Button.setSelected(true);
		tab1Button.setSelected(false);

		userPhoto = findViewById(R.id.user_photo);

		submitButton = findViewById(R.id.bt_submit);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedIndex == 0) {
					// The spinner exists only once PermitListTask has loaded the list.
					if (subjectSpinner == null) {
						// Until that list arrives, tapping submit with the basic option does
						// nothing.
						return;
					}
					content = String.valueOf(subjectSpinner.getSelectedItem());
				} else {
					// The radio text (talk_view plus memo) is overwritten at once by talkMemos at
					// the same index, so only the memo text is posted. e.g. selectedIndex 6 gives
					// index 2, the second data_list entry.
					int listIdx = selectedIndex / 3;
					content = String.valueOf(radioButtons[listIdx].getText());
					content = talkMemos.get(selectedIndex / 3);
				}
				// TalkWriteTask adds the photo, bbs and user fields to this text.
				new TalkWriteTask().execute(content);
			}
		});

		permitButton = findViewById(R.id.btnPermit);
		permitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(currentContext);
				final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.custom_dialog_talknew, null);
				final EditText content = layout.findViewById(R.id.edtMessage);
				Button noBtn = layout.findViewById(R.id.bt_left);
				final Button yesBtn = layout.findViewById(R.id.bt_right);
				final CheckBox neverBtn = layout.findViewById(R.id.tog_never);

				noBtn.setOnClickListener(new TalkNormalDialogDismissListener(TalkWriteNormal.this));
				yesBtn.setOnClickListener(new TalkNormalSendClickListener(TalkWriteNormal.this, content, neverBtn));

				permitDialog = new Dialog(currentContext);
				// Back and outside taps leave the dialog open. It is kept in permitDialog so
				// PermitTask can dismiss it after a successful request.
				permitDialog.setCancelable(false);
				permitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ApiClient.setWindowBackground(0, permitDialog.getWindow());
				permitDialog.setContentView(layout);
				permitDialog.show();
			}
		});

		TextView txtInfoAdd = findViewById(R.id.txtInfoAdd);
		txtInfoAdd.setText(Html.fromHtml(getString(R.string.talk_new_info)));
		txtInfoAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currentContext, Web2Contents.class);
				intent.putExtra("goTitle", getString(R.string.talk_permit_info));
				// Server base for "app1" followed by a fixed terms page path.
				String webURL = AppUtil.getServerUrl(currentContext, "app1");
				webURL += "/chat/web_g5_one.php?bo_table=terms&wr_id=16";
				intent.putExtra("goUrl", webURL);
				startActivity(intent);
			}
		});

		Button editPhoto = findViewById(R.id.btnEdit);
		editPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openActivity = new Intent(currentContext, Photo2Manager.class);
				// Same request code that onActivityResult handles.
				startActivityForResult(openActivity, 471);
			}
		});

		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openActivity = new Intent(currentContext, Photo2Manager.class);
				startActivityForResult(openActivity, 471);
			}
		});

		Picasso imageLoader = Picasso.with(this);
		// Shows the default profile image until a photo is picked.
		RequestCreator request = ApiClient.loadImage(currentContext, "image", new StringBuilder(), "/files/profile_no2.png", imageLoader);
		request.resize(200, 200);
		request.centerCrop();
		request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
		request.into(userPhoto, null);

		// 대화 신청 목록 Data
		listLayout.removeAllViews();
		// listLayout was cleared just above, so this load starts from an empty list.
		new PermitListTask().execute();
	}

	public class PermitTask extends AsyncTask<String, Void, String> {
		/**
		 * Public reference to the enclosing activity, reachable by objects that are given this
		 * task.
		 */
		public final TalkWriteNormal outer = TalkWriteNormal.this;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared field so that onPostExecute and onDestroy can dismiss it.
			progressDialog = ProgressDialog2.showProgress(TalkWriteNormal.currentContext, true);
		}

		@Override
		public String doInBackground(String... arg) {

			String contentStr = (String)arg[0];
			// Needs two arguments: the memo text, then the talk_now value. Passing fewer throws
			// ArrayIndexOutOfBoundsException on the background thread.
			String nowState1 = (String)arg[1];

			HashMap<String, String> postDataParams = new HashMap<>();
			postDataParams.put("content", contentStr);
			postDataParams.put("talk_now", nowState1);
			postDataParams.put("user_sno", AppUtil.getPreference(currentContext, "user_sno"));
			ApiClient.putPreferenceParams(currentContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
			postDataParams.put("user_app_code", "CS3");

			response = ApiClient.postJson(currentContext, "app1", new StringBuilder(), "/chat/talk_permit.php", postDataParams);

			if (response != null) {
				try {
					// If success or message is missing, getInt or getString throws, and both
					// fields keep whatever an earlier task left.
					resultCode = response.getInt("success");
					resultMessage = response.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The result travels through the shared fields, not through the return value.
			return null;
		}

		@Override
		public void onPostExecute(String unused) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (response == null) {
				AppUtil.showErrorMessage(TalkWriteNormal.this, TalkWriteNormal.this.getString(R.string.internet_nogood));
			} else if (resultCode == 1) {
				// Null when the permit dialog was never opened.
				if (permitDialog != null) {
					permitDialog.dismiss();
				}

				// Cannot be cancelled, so the user has to press confirm.
				new AlertDialog.Builder(currentContext, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.infor).setMessage(Html.fromHtml(resultMessage)).setCancelable(false)
						.setPositiveButton(R.string.confirm, new PermitConfirmClick(this)).show();
			} else {

				new AlertDialog.Builder(currentContext, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.infor).setMessage(Html.fromHtml(resultMessage))
						.setPositiveButton(R.string.confirm, new NoopTalkWritePermitClick(this)).show();

			}
		}
	}

	public class TalkWriteTask extends AsyncTask<String, Void, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog2.showProgress(TalkWriteNormal.currentContext, true);
		}

		@Override
		public String doInBackground(String... arg) {
			// Only one argument is read: the text to post.
			String contentStr = (String) arg[0];
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("content", contentStr);
			postDataParams.put("user_sno", AppUtil.getPreference(currentContext, "user_sno"));
			postDataParams.put("user_uuid", AppUtil.getPreference(currentContext, "user_uuid"));
			postDataParams.put("talk_image", talkImage);
			postDataParams.put("bbs", bbsId);
			postDataParams.put("user_device", "A");
			postDataParams.put("user_app_code", "CS3");

			response = ApiClient.postJson(currentContext, "app1", new StringBuilder(), "/chat/talk_write.php", postDataParams);

			if (response == null) {
				return null;
			} else {
				try {
					// A missing or unparsable "success" reads as 0 (failure), not as the value an
					// earlier task left, and a missing "message" as "".
					resultCode = response.optInt("success");
					resultMessage = response.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
					resultMessage = "";
				}
				return null;
			}
		}

		@Override
		public void onPostExecute(String unused) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (response == null) {
				AppUtil.showErrorMessage(TalkWriteNormal.this, TalkWriteNormal.this.getString(R.string.internet_nogood));
			} else if (resultCode == 0) {
				new AlertDialog.Builder(currentContext, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.fail).setMessage(resultMessage)
						.setPositiveButton(R.string.confirm, new NoopTalkWriteTaskClick(this)).show();
			} else {
				String resultStr;
				// An empty server message falls back to a built-in confirmation text.
				if (resultMessage.equals("")) {
					resultStr = "일반 채팅글이 등록 되었습니다.";
				} else {
					resultStr = resultMessage;
				}
				AppUtil.showMessage(TalkWriteNormal.this, resultStr);

				// Switches MainAc to its first tab before closing this screen.
				MainAc.selectTab(0);

				finish();
			}
		}
	}


	public class PermitDeleteTask extends AsyncTask<String, Void, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog2.showProgress(TalkWriteNormal.currentContext, true);
		}

		@Override
		public String doInBackground(String... arg) {
			// The talk_sno of the memo to delete.
			String talkSno = arg[0];
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("talk_sno", talkSno);
			postDataParams.put("user_sno", AppUtil.getPreference(currentContext, "user_sno"));
			ApiClient.putPreferenceParams(currentContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
			postDataParams.put("user_app_code", "CS3");

			response = ApiClient.postJson(currentContext, "app1", new StringBuilder(), "/chat/talk_permit_delete.php", postDataParams);

			if (response != null) {
				try {
					resultCode = response.getInt("success");
					resultMessage = response.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(String unused) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (response == null) {
				AppUtil.showErrorMessage(TalkWriteNormal.this, TalkWriteNormal.this.getString(R.string.internet_nogood));
			} else if (resultCode == 1) {
				// On success the whole list is reloaded from the server rather than one row being
				// removed.
				listLayout.removeAllViews();
				new PermitListTask().execute();
			} else {
				new AlertDialog.Builder(currentContext, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.infor).setMessage(resultMessage)
						.setPositiveButton(R.string.confirm, new PermitDeleteOkClick(this)).show();
			}
		}
	}


	public class PermitListTask extends AsyncTask<String, Void, String> {
		public final TalkWriteNormal outer = TalkWriteNormal.this;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog2.showProgress(TalkWriteNormal.currentContext, true);
		}

		@Override
		public String doInBackground(String... arg) {
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("user_sno", AppUtil.getPreference(currentContext, "user_sno"));
			ApiClient.putPreferenceParams(currentContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
			postDataParams.put("user_app_code", "CS3");

			response = ApiClient.postJson(currentContext, "app1", new StringBuilder(), "/chat/talk_permit_list.php", postDataParams);

			if (response != null) {
				try {
					// Only success is read here. basic_list and data_list are parsed later, on the
					// UI thread, in onPostExecute.
					resultCode = response.getInt("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(String unused) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (response == null) {
				AppUtil.showErrorMessage(TalkWriteNormal.this, TalkWriteNormal.this.getString(R.string.internet_nogood));
			} else if (resultCode == 1) {
				// Ten slots: index 0 for the basic option and 1 to 9 for data_list entries.
				radioButtons = new RadioButton[10];

				radioGroup = new RadioGroup(currentContext);

				radioGroup.setOrientation(RadioGroup.VERTICAL);

				RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(getBaseContext(), null);
				rprms.setMargins(0, 0, 0, 0);
				radioGroup.setLayoutParams(rprms);


				radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));


				// Radio id 0 is the basic option, and the text it posts comes from the spinner
				// added below it.
				radioButtons[0] = new RadioButton(currentContext);
				radioButtons[0].setId(0);
				radioButtons[0].setTextSize(16);
				radioButtons[0].setText(R.string.talk_basic_ment);
				radioGroup.addView(radioButtons[0]);


				LayoutInflater inflater = getLayoutInflater();
				View layResult = inflater.inflate(R.layout.basic_talk, null, false);

				// 리스트
				AgeAdapter adapter = new AgeAdapter(TalkWriteNormal.this);
				try {
					JSONArray list = response.getJSONArray("basic_list");
					if (list.length() > 0) {
						// Starts at 1, so entry 0 of basic_list never reaches the spinner. An
						// entry without "ment" is skipped by the inner catch.
						for (int i = 1; i < list.length(); i++) {
							try {
								JSONObject data = (JSONObject) list.get(i);
								String basicTalk = data.getString("ment");
								adapter.items.add(basicTalk);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This is the only place subjectSpinner is assigned, so submit returns early until
				// it runs.
				subjectSpinner = layResult.findViewById(R.id.spn_subject);
				subjectSpinner.setAdapter(adapter);

				// The basic block adds three children to radioGroup: radio 0, the spinner row and
				// a divider.
				radioGroup.addView(layResult);

				LinearLayout divideArea = new LinearLayout(currentContext);
				divideArea.setOrientation(LinearLayout.VERTICAL);
				divideArea.setBackgroundColor(Color.parseColor("#CCCCCC"));
				divideArea.setLayoutParams(new ViewGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2));
				radioGroup.addView(divideArea);


				// The basic option starts checked.
				radioButtons[0].setChecked(true);


				try {
					JSONArray list = response.getJSONArray("data_list");

					// Rebuilt on every load, so a reload after a delete drops stale memos.
					talkMemos = new ArrayList<>();
					talkMemos.add("");

					if (list.length() > 0) {
						for (int i = 0; i < list.length(); i++) {
							try {
								JSONObject data = (JSONObject) list.get(i);
								try {

									String talkMemo = data.getString("talk_memo");
									talkMemos.add(talkMemo);

									// Radio id i+1 matches talkMemos index i+1. From the tenth
									// entry on, i+1 reaches 10, and the catch skips the rest of
									// that row after its memo has already been added.
									radioButtons[i + 1] = new RadioButton(currentContext);
									radioButtons[i + 1].setId(i + 1);
									radioButtons[i + 1].setTextSize(15);
									// The label is talk_view and talk_memo joined by a space and
									// rendered as HTML.
									radioButtons[i + 1].setText(Html.fromHtml(data.getString("talk_view") + " " + data.getString("talk_memo")));
									// Only an exact "Y" leaves the option selectable. Any other
									// value, including "y", disables it.
									if (data.getString("talk_ok").equals("Y")) {
										radioButtons[i + 1].setEnabled(true);
									} else {
										radioButtons[i + 1].setEnabled(false);
									}
									radioGroup.addView(radioButtons[i + 1]);

									LayoutInflater inflater2 = getLayoutInflater();
									View converts = inflater2.inflate(R.layout.basic_talk_button, null, false);
									LinearLayout layMain = converts.findViewById(R.id.layMain);
									Button btnDel = converts.findViewById(R.id.btnDel);

									// The delete listener gets this entry's JSON object together
									// with this task.
									btnDel.setOnClickListener(new DeleteMemoClick(this, data));


									((ViewGroup) layMain.getParent()).removeView(layMain);
									((ViewGroup) btnDel.getParent()).removeView(btnDel);

									// layMain and btnDel were detached from their inflated parents
									// just above, because adding a view that still has a parent
									// throws IllegalStateException.
									layMain.addView(btnDel);

									// Each entry adds three children (radio, delete row, divider),
									// the same count as the basic block, so entry k's radio sits
									// at child position 3k.
									radioGroup.addView(layMain);


									LinearLayout divideArea2 = new LinearLayout(currentContext);
									divideArea2.setOrientation(LinearLayout.VERTICAL);
									divideArea2.setBackgroundColor(Color.parseColor("#CCCCCC"));
									divideArea2.setLayoutParams(new ViewGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2));
									radioGroup.addView(divideArea2);
								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
				                e.printStackTrace();
			                }
                        }
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// When success is not 1, nothing is added and no message is shown.
				listLayout.addView(radioGroup);
			}
		}
	}

	@Override
    public void onDestroy() {
		super.onDestroy();

		// Closes a dialog that a still-running task may be showing, so it does not outlive the
		// activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	@Override
	public void onPause() {
		super.onPause();

		// The flag is true only while this screen is between onResume and onPause.
		MainAc.isRefreshPending = false;
	}


	@Override
	public void onResume() {
		super.onResume();

		MainAc.isRefreshPending = true;
	}
}
