/*
 * Lets the user report another user. The target's name and id arrive as intent extras, seven radio
 * options pick a report code and text, and a confirm dialog launches ReportTask. ReportTask posts
 * the report in the background and stores the server's success code and message in activity
 * fields. Its onPostExecute reads them back on the UI thread, then either shows a failure dialog
 * or shows the message and closes. The static appContext is set in onCreate and is the Context for
 * every dialog and preference read.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.PoliceEmptyListener;
import app.ui.widget.ProgressDialog2;

import app.net.ApiClient;
import app.util.AppUtil;

import java.util.HashMap;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Police2Report extends BaseActivity {
    /**
     * Assigned in onCreate, so it refers to the most recently created report screen. Dialogs and
     * ReportTask use it as their Context.
     */
    public static Context appContext;

	public ProgressDialog2 progressDialog;

	/**
	 * response, successCode and resultMessage are written by ReportTask.doInBackground and read by
	 * onPostExecute; they carry the result from the background thread back to the UI thread.
	 */
	public JSONObject response;
    public int successCode;
    public String resultMessage;
	public String userName;
	public String targetUserSno;
	/**
	 * Sent as poli_code. The radio listeners overwrite it, and the radio99 option sets it to "".
	 */
	public String reportCode = "";
	/**
	 * Rebuilt on every submit click and read when the confirm button runs, so the task receives
	 * the content chosen at that click.
	 */
	public String reportContent = "";
	public EditText contentEdit;
	public EditText nameEdit;
	public Button submitButton;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        this.setContentView(R.layout.police_report);

		TextView titleText = (TextView) findViewById(R.id.txt_page_title);
		titleText.setText(R.string.title_singo);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.lay_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { Police2Report.this.finish(); }
		});

        Police2Report.appContext = this;
		Intent dataIntent = getIntent();
		this.userName = dataIntent.getStringExtra("user_name");
		// Passed to ReportTask as its first argument and sent as user_sno2.
		this.targetUserSno = dataIntent.getStringExtra("user_sno2");

        this.contentEdit = (EditText)findViewById(R.id.txt_contents);
        this.nameEdit = (EditText)findViewById(R.id.txtName);
		this.nameEdit.setText(this.getString(R.string.nick_name)+" : "+this.userName);
        this.submitButton = (Button)findViewById(R.id.bt_submit);

        // Starts as "B", the same code radio2 assigns, so a submit before any radio click sends
        // "B".
        this.reportCode = "B";
        final RadioButton radio1 = (RadioButton) findViewById(R.id.rdo1);
        final RadioButton radio2 = (RadioButton) findViewById(R.id.rdo2);
        final RadioButton radio3 = (RadioButton) findViewById(R.id.rdo3);
        final RadioButton radio4 = (RadioButton) findViewById(R.id.rdo4);
        final RadioButton radio5 = (RadioButton) findViewById(R.id.rdo5);
        final RadioButton radio6 = (RadioButton) findViewById(R.id.rdo6);
        final RadioButton radio99 = (RadioButton) findViewById(R.id.rdo99);
        
        // Each of the six fixed options stores its letter and hides the text field. For example,
        // tapping radio4 sets reportCode to "D".
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	reportCode = "A";
            	contentEdit.setVisibility(View.GONE);
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	reportCode = "B";
            	contentEdit.setVisibility(View.GONE);
            }
        });
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	reportCode = "C";
            	contentEdit.setVisibility(View.GONE);
            }
        });
        radio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	reportCode = "D";
            	contentEdit.setVisibility(View.GONE);
            }
        });
        radio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	reportCode = "E";
            	contentEdit.setVisibility(View.GONE);
            }
        });
        radio6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	reportCode = "F";
            	contentEdit.setVisibility(View.GONE);
            }
        });
        // radio99 clears the code, shows the text field and focuses it; the typed text then
        // becomes the report content.
        radio99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	reportCode = "";
            	contentEdit.setVisibility(View.VISIBLE);
            	contentEdit.requestFocus();
            }
        });
        
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// Reset first so that text from an earlier click is never sent with a different
        		// choice.
        		reportContent = "";
        		
        		AlertDialog.Builder dialog;
                // Content comes from whichever button is checked. If none is checked,
                // reportContent stays "".
                if (radio99.isChecked()) {
                	reportContent = ApiClient.textOf(contentEdit);
            		// The length test uses the raw field text, while the value sent comes from
            		// ApiClient.textOf. For example, one typed character gives length 1, shows the
            		// singo2 dialog and returns without sending.
            		if (contentEdit.getText().toString().length() < 2) {
                        dialog = new AlertDialog.Builder(Police2Report.appContext, AlertDialog.THEME_HOLO_LIGHT)
                        	.setTitle(R.string.infor)
                        	.setMessage(R.string.singo2)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            	public void onClick(DialogInterface dialog, int id) {
                            		contentEdit.requestFocus();
                            	}
                            });
                        dialog.show();
                        return;
                    }
                }
                else if (radio1.isChecked()) reportContent = radio1.getText().toString();
                else if (radio2.isChecked()) reportContent = radio2.getText().toString();
                else if (radio3.isChecked()) reportContent = radio3.getText().toString();
                else if (radio4.isChecked()) reportContent = radio4.getText().toString();
                else if (radio5.isChecked()) reportContent = radio5.getText().toString();
                else if (radio6.isChecked()) reportContent = radio6.getText().toString();

                // Nothing is sent until the user confirms; the negative button only closes the
                // dialog.
                dialog = new AlertDialog.Builder(Police2Report.appContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.confirm)
					.setMessage(R.string.singo3)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Arguments are positional and read back by index in doInBackground:
							// target id, content, code.
							new ReportTask().execute(targetUserSno, reportContent, reportCode);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
				dialog.show();
            }
        });
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
        MainAc.isRefreshPending = true;
    }

	public class ReportTask extends AsyncTask {
		@Override
		public void onPreExecute()
		{
		    super.onPreExecute();
		    // Kept in the activity field so onPostExecute can dismiss it.
		    progressDialog = ProgressDialog2.showProgress(appContext, true);
		}

		@Override
		public Object doInBackground(Object... param) {
			// These casts match the three strings passed to execute, in the same order.
			String targetSno = (String) param[0];
			String content = (String) param[1];
			String code = (String) param[2];
			
            // Form fields for the report. user_sno and user_uuid come from stored preferences; the
            // rest come from the task arguments or fixed values.
            HashMap<String, String> mapData = new HashMap<String, String>();
            mapData.put("user_sno", AppUtil.getPreference(appContext,"user_sno"));
            mapData.put("user_uuid", AppUtil.getPreference(appContext,"user_uuid"));
            mapData.put("user_sno2", targetSno);
            mapData.put("poli_chat", "Y");
            mapData.put("content", content);
            mapData.put("poli_code", code);
            mapData.put("poli_page", "C");
            mapData.put("user_device", "A");
            mapData.put("user_app_code", "CS3");

            StringBuilder builder = new StringBuilder();
            // A null result is handled by onPostExecute as a network error.
            Police2Report.this.response = ApiClient.request(Police2Report.appContext,"app2",builder,"/chat/police_report.php",mapData);
            if (Police2Report.this.response != null) {
        		// If a key is missing, getInt or getString throws and the fields keep what they
        		// held before. On a first run successCode is still 0, which onPostExecute shows as
        		// a failure.
        		try {
        			Police2Report.this.successCode = Police2Report.this.response.getInt("success");
        			Police2Report.this.resultMessage = Police2Report.this.response.getString("message");
        		}
        		catch (JSONException e) {
        			e.printStackTrace();
        		}
		    }
			// The outcome travels through the activity fields, not through the return value.
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
		    // Dismissed before branching, so the progress dialog is closed on every outcome.
		    if (progressDialog != null) progressDialog.dismiss();
		    if (Police2Report.this.response == null) {
				AppUtil.showErrorMessage(Police2Report.this,Police2Report.this.getString(R.string.internet_nogood));
		    }
		    else {
		    	// Only 0 counts as failure. Any other value, such as 1 or 2, shows the server
		    	// message and closes the screen.
		    	if (Police2Report.this.successCode == 0) //fail
		    		new AlertDialog.Builder(Police2Report.appContext, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.fail)
						.setMessage(Police2Report.this.resultMessage)
						.setPositiveButton(R.string.confirm, new PoliceEmptyListener(this))
						.show();
		    	else { //success
					AppUtil.showMessage(Police2Report.this, Police2Report.this.resultMessage);
		    		Police2Report.this.finish();
		    	}
		    }
		}
	}
}
