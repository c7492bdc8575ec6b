/*
 * Runs a two-step phone check for a cash request: the user enters a phone number and asks for a
 * code, then sends back the code along with the cash_sno passed in the launching intent. Each step
 * is an AsyncTask. It shows loadingDialog, posts the form fields with the stored user_sno and
 * device UUID from a background thread, and stores the reply in the shared response, success and
 * message fields, which its onPostExecute then reads. A successful code request starts a
 * 120-second countdown on the call button and sets authSent. updateButtons needs authSent before
 * it will enable the verify button, and both text fields call updateButtons on every edit.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.listeners.CashForm2SmsReviewClick;
import app.chat.listeners.BaseActivity;
import app.chat.listeners.CashSmsEmptyListener;
import app.chat.listeners.CashSmsShowListener;
import app.chat.listeners.NoopCashForm2SmsAuthClick;
import app.ui.widget.DeviceIdentifier;
import app.ui.widget.ProgressDialog2;

import app.util.AppUtil;
import app.net.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CashForm2KoreaSms extends BaseActivity {
	public String cashSno;
	/**
	 * Static so the click listeners and background tasks can reach it. It is set in onCreate and
	 * replaced by the application context in onDestroy.
	 */
	public static Context context = null;

	public EditText phoneEdit;
	public EditText authEdit;
	public Button callButton;
	public Button authButton;

	public LinearLayout authLayout;
	public LinearLayout saveLayout;

	public ProgressDialog2 loadingDialog;

	/**
	 * The task that ran most recently writes these three fields on its background thread, and its
	 * onPostExecute reads them. If parsing fails, success keeps the value left by an earlier run.
	 */
	public JSONObject response;
	public int success;
	public String message;
	/**
	 * Set to true only after a successful code request and never reset, so a later resend keeps
	 * the verify button available.
	 */
	public Boolean authSent = false;

	public Handler handler = new Handler();
	/**
	 * Seconds left before a resend; SmsRequestTask sets it to 120 and timerRunnable counts it
	 * down.
	 */
	public int remainingSeconds;
	// Counts the resend period down once per second on the call button.
	public final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (remainingSeconds > 0) {
				remainingSeconds--;
				// The count is decremented before formatting, so starting from 120 the first tick
				// shows 1 minute and 59 seconds. Formatting in UTC keeps the local zone offset out
				// of the minutes.
				Date date = new Date(remainingSeconds * 1000);
				SimpleDateFormat sdf = new SimpleDateFormat("m"+ getResources().getString(R.string.str_m)+" ss"+getResources().getString(R.string.str_s));
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				String timeString = sdf.format(date);
				callButton.setText(getResources().getString(R.string.str_period)+" : " + timeString);
			} else {
				callButton.setText(R.string.str_resend);
				// At zero the label switches to resend, and returning here skips the repost, which
				// ends the loop.
				handler.removeCallbacks(timerRunnable);
				return;
			}
			// Reposting every 1000 ms keeps the countdown running on the handler's thread.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onBackPressed() {
		// Only the positive button finishes the activity; the negative button just closes the
		// dialog.
		AlertDialog.Builder buy_coin = new AlertDialog.Builder(CashForm2KoreaSms.this, AlertDialog.THEME_HOLO_LIGHT);
		buy_coin.setTitle(R.string.confirm);
		buy_coin.setMessage(R.string.info_input_out);
		buy_coin.setPositiveButton(R.string.exit, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		}).setNegativeButton(R.string.gogo, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		buy_coin.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_form_sms);

		TextView txtTitle = (TextView) findViewById(R.id.txt_page_title);
		txtTitle.setText(R.string.str_request2);

		RelativeLayout returnButton = (RelativeLayout) findViewById(R.id.lay_back);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Must be assigned before any click listener builds a dialog from
		// CashForm2KoreaSms.context.
		context = this;

		Intent intent = getIntent();
		cashSno = intent.getStringExtra("cash_sno");
		// A missing extra becomes an empty string, so AuthTask always has a non-null cash_sno to
		// send.
		if (cashSno == null) {
			cashSno = "";
		}

		TextView txtAlert = (TextView) findViewById(R.id.txtAlert);
		txtAlert.setText (Html.fromHtml(getResources().getString(R.string.str_cash_info)));

		phoneEdit =(EditText)findViewById(R.id.edtCall);
		authEdit =(EditText)findViewById(R.id.edtAuth);
		callButton = (Button) findViewById(R.id.btnCall);
		authButton = (Button)findViewById(R.id.btnAuth);

		authLayout = (LinearLayout) findViewById(R.id.layAuth);
		saveLayout = (LinearLayout) findViewById(R.id.laySave);

		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty number brings up a prompt and moves focus back to the phone field
				// instead of sending.
				if (ApiClient.textLength(phoneEdit) == 0) {
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(CashForm2KoreaSms.context, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					buy_coin.setMessage(R.string.str_real_phone);
					buy_coin.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							phoneEdit.requestFocus();
						}
					}).show();
					return;
				}
				// The countdown changes only the button's label, so tapping during it sends
				// another request and restarts the timer.
				new SmsRequestTask().execute();
			}
		});

		authButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ApiClient.textLength(authEdit) == 0) {
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(CashForm2KoreaSms.context, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					buy_coin.setMessage(R.string.str_input_auth);
					buy_coin.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							authEdit.requestFocus();
						}
					}).show();
					return;
				}

				new AuthTask().execute();
			}
		});

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateButtons();
			}
		};
		// One watcher serves both fields, so any edit re-evaluates both buttons. The direct call
		// below sets the starting state before anything is typed.
		authEdit.addTextChangedListener(textWatcher);
		phoneEdit.addTextChangedListener(textWatcher);
		updateButtons();
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so no tick updates callButton after the activity is destroyed.
		handler.removeCallbacks(timerRunnable);
		super.onDestroy();
		// A task still running may read context, so it is handed the application instead.
		if (context == this) context = getApplicationContext();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared while this screen is paused and set again in onResume.
		MainAc.isRefreshPending =false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainAc.isRefreshPending =true;
	}

	/**
	 * The call button needs more than 9 characters, so a 10-digit number enables it. The verify
	 * button needs more than 3 characters in the code field and a code already requested. Enabling
	 * verify also hides the keyboard.
	 */
	public final void updateButtons() {
		if (ApiClient.textLength(phoneEdit) > 9) {
			callButton.setEnabled(true);
		} else {
			callButton.setEnabled(false);
		}

		if (ApiClient.textLength(authEdit) > 3 && authSent) {
			authButton.setEnabled(true);
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(authEdit.getWindowToken(), 0);
		} else {
			authButton.setEnabled(false);
		}
	}
	/**
	 * Sends the phone number and the user's identity fields to the SMS request script.
	 */
	public class SmsRequestTask extends AsyncTask<String, Void, String> {
		public final CashForm2KoreaSms outer = CashForm2KoreaSms.this;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// loadingDialog is shared with AuthTask; whichever task runs later overwrites it.
			loadingDialog = ProgressDialog2.showProgress(CashForm2KoreaSms.this, true);
		}

		@Override
		public String doInBackground(String... arg0) {

			HashMap<String, String> data = new HashMap<String, String>();

			ApiClient.putText(phoneEdit, data, "auth_phone");
			data.put("user_sno", AppUtil.getPrefString(CashForm2KoreaSms.context,"user_sno"));

			// The DeviceIdentifier constructor runs before the static deviceUuid is read; AuthTask
			// uses the same order.
			new DeviceIdentifier(CashForm2KoreaSms.context);
			data.put("user_uuid",DeviceIdentifier.deviceUuid.toString());
			data.put("user_device", "A");
			data.put("user_app_code", "CS3");

			StringBuilder sb = new StringBuilder();
			// A null response stands for a failed request, and onPostExecute reports it as a
			// network problem.
			response =  ApiClient.requestJson(context,"app2" ,sb, "/chat/cash_form_korea_sms.php", data);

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
		public void onPostExecute(String result) {

			if (loadingDialog != null) loadingDialog.dismiss();

			if (response == null) {
				AppUtil.showMessage(CashForm2KoreaSms.this, getString(R.string.internet_nogood));
			} else {
				if (success == 1) {
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(CashForm2KoreaSms.this, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					buy_coin.setMessage(message);
					buy_coin.setCancelable(false);
					buy_coin.setPositiveButton(R.string.confirm,new CashSmsShowListener(this)).show();

					// Pending ticks are removed before the timer is posted again. Otherwise a
					// second request would leave two runnables running, and the count would drop
					// twice a second.
					remainingSeconds = 120;
					handler.removeCallbacks(timerRunnable);
					handler.post(timerRunnable);
					authSent = true;
				} else {
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(CashForm2KoreaSms.this, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					buy_coin.setMessage(message);
					buy_coin.setPositiveButton(R.string.confirm, new CashSmsEmptyListener(this)).show();
				}
			}
		}
	}

/**
 * Submits the received code together with the phone number and cash_sno for confirmation.
 */
public class AuthTask extends AsyncTask<String, Void, String> {
	public final CashForm2KoreaSms parent = CashForm2KoreaSms.this;
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		loadingDialog = ProgressDialog2.showProgress(CashForm2KoreaSms.this, true);
	}

	@Override
	public String doInBackground(String... arg0) {

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("cash_sno", cashSno);

		ApiClient.putText(authEdit, data, "sms_auth");
		ApiClient.putText(phoneEdit, data, "auth_phone");

		data.put("user_sno", AppUtil.getPrefString(CashForm2KoreaSms.context,"user_sno"));

		new DeviceIdentifier(CashForm2KoreaSms.context);
		data.put("user_uuid",DeviceIdentifier.deviceUuid.toString());
		data.put("user_device", "A");
		data.put("user_app_code", "CS3");

		StringBuilder sb = new StringBuilder();
		response =  ApiClient.requestJson(context,"app2" ,sb, "/chat/cash_form_korea_auth.php", data);

		if (response != null) {
			try {
				success = response.getInt("success");
				message = response.getString("message");
				// success and message are assigned before this read. If the reply has no
				// user_auth, the exception skips only this line and the dialogs still use the
				// earlier values.
				String user_auth = response.getString("user_auth");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(String result) {

		if (loadingDialog != null) loadingDialog.dismiss();

		// The result dialog is titled by outcome. On success it cannot be cancelled, so
		// CashForm2SmsReviewClick handles how it is closed.
		if (response == null) {
			AppUtil.showMessage(CashForm2KoreaSms.this, getString(R.string.internet_nogood));
		} else {
			if (success == 1) {
				AlertDialog.Builder buy_coin = new AlertDialog.Builder(CashForm2KoreaSms.this, AlertDialog.THEME_HOLO_LIGHT);
				buy_coin.setTitle(R.string.str_cash_ok);
				buy_coin.setMessage(message);
				buy_coin.setCancelable(false);
				buy_coin.setPositiveButton(R.string.confirm,new CashForm2SmsReviewClick(this)).show();
			} else {
				AlertDialog.Builder buy_coin = new AlertDialog.Builder(CashForm2KoreaSms.this, AlertDialog.THEME_HOLO_LIGHT);
				buy_coin.setTitle(R.string.str_cash_fail);
				buy_coin.setMessage(message);
				buy_coin.setPositiveButton(R.string.confirm, new NoopCashForm2SmsAuthClick(this)).show();
			}
		}
	}
}
}
