/*
 * Builds a group chat message from a target sex, one of four area or login choices, an age range
 * and a text of up to 200 characters, then posts it after the user confirms. The point balance is
 * shown from preferences. After a successful send, the text is saved in the chat_talk preferences
 * and filled in again the next time the screen opens. SendChatTask reads the form widgets and the
 * minAge and maxAge strings from the background thread and stores the reply in shared fields. Its
 * onPostExecute branches on the reply code: 1 is success, 2 offers the buy and cancel buttons, and
 * any other code just shows the message.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtil;
import app.net.ApiClient;

import com.appyvet.rangebar.RangeBar;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.CoinBuyClickListener2;
import app.chat.listeners.FinishGroupClickListener;
import app.chat.listeners.GroupEmptyListener;

import java.text.DecimalFormat;
import java.util.HashMap;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 단체 채팅 
 */
public class Chat2Group extends BaseActivity {
	public static Context context = null;

    /**
     * Kept as strings because they go straight into the request map; onCreate sets the defaults of
     * 21 and 39.
     */
    public String minAge; //최소 연령대
    public String maxAge; //최대 연령대
	public ProgressDialog progressDialog;
	public EditText contentsEdit;
    public TextView rangeText;
    public RangeBar rangeBar;

    public RadioButton maleRadio;
    public RadioButton femaleRadio;
    public RadioButton areaRadio;
    public RadioButton loginRadio;
    public RadioButton area2Radio;
    public RadioButton login2Radio;
    
    public Button submitButton;
    public TextView pointText;
	public JSONObject response;
	/**
	 * Written by SendChatTask on its background thread and read in its onPostExecute.
	 */
	public int resultCode;
	public String resultMessage;

	public int userPoint;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group);

		TextView txtTitle =(TextView)findViewById(R.id.txt_page_title);
		txtTitle.setText(R.string.title_group);

		RelativeLayout returnButton= (RelativeLayout)findViewById(R.id.lay_back);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		context = this;
		
		minAge="21";
		maxAge="39";
		
		contentsEdit =(EditText)findViewById(R.id.txt_contents);
		pointText =(TextView)findViewById(R.id.txtPoint);

	    // Groups digits by thousands, so 1234567 shows as 1,234,567 in a locale that uses commas.
	    DecimalFormat format= new DecimalFormat("#,###,###");
		String pointStr= format.format(AppUtil.getPrefInt(context ,"user_point"));
		pointText.setText(pointStr);

		
		maleRadio=(RadioButton)findViewById(R.id.radioSexM);
		femaleRadio=(RadioButton)findViewById(R.id.radioSexF);
		
		areaRadio=(RadioButton)findViewById(R.id.radioArea);
		loginRadio=(RadioButton)findViewById(R.id.radioLogin);
		
		area2Radio=(RadioButton)findViewById(R.id.radioArea2);
		login2Radio=(RadioButton)findViewById(R.id.radioLogin2);
		
		rangeBar = (RangeBar) findViewById(R.id.rangeBar);

		rangeText=(TextView)findViewById(R.id.textMin1);
		rangeText.setText(minAge + " ~ "+maxAge+"세 까지");

		// Pin indices start at age 18
		rangeBar.setRangePinsByIndices(Integer.valueOf(minAge) - 18, Integer.valueOf(maxAge) - 18);
		 
		// The listener adds back the 18 offset, so pins at indices 3 and 21 show 21 ~ 39. The same
		// values replace minAge and maxAge, which are later sent.
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
				    @Override
				    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
				            int rightPinIndex, String leftPinValue, String rightPinValue) {
				    	rangeText.setText(String.valueOf(leftPinIndex+ 18) + " ~ "+String.valueOf(rightPinIndex+ 18)+"세 까지");
				    	
				    	minAge = String.valueOf(String.valueOf(leftPinIndex+ 18));
				    	maxAge = String.valueOf(String.valueOf(rightPinIndex+ 18));
				    }
				});

		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Checks run in order: a sex, then one of the four target options, then a text of
				// 2 to 200 characters. Only an input that passes all of them reaches the
				// confirmation dialog.
				if(!maleRadio.isChecked() && !femaleRadio.isChecked()){
				   AlertDialog.Builder buy_coin = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					buy_coin.setMessage(R.string.send_to);
					buy_coin.setPositiveButton(R.string.confirm,new AlertDialog.OnClickListener() {
						@Override
                        public void onClick(DialogInterface arg0,int arg1) {
                            femaleRadio.requestFocus();
		                }
		            }).show();
				}else if(!areaRadio.isChecked() && !loginRadio.isChecked() && !area2Radio.isChecked() && !login2Radio.isChecked()){
				   AlertDialog.Builder buy_coin = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					buy_coin.setMessage(R.string.send_to);
					buy_coin.setPositiveButton(R.string.confirm,new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0,int arg1) {
							areaRadio.requestFocus();
						}
					}).show();
				}else if( ApiClient.textLength(contentsEdit) < 2){
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					buy_coin.setMessage(R.string.send_2);
					buy_coin.setPositiveButton(R.string.confirm,new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0,int arg1) {
							contentsEdit.requestFocus();
						}
					}).show();
				}
				else if(contentsEdit.getText().toString().length() > 200){
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.infor);
					StringBuilder messageBuilder = new StringBuilder().append(getString(R.string.info_200)).append(" ");
					buy_coin = ApiClient.setFormattedMessage(getString(R.string.now_length), new Object[]{Integer.toString(contentsEdit.length())}, messageBuilder, buy_coin);
					buy_coin.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0,int arg1) {
						}
					}).show();
				}else{
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(Chat2Group.this, AlertDialog.THEME_HOLO_LIGHT);
					buy_coin.setTitle(R.string.confirm);
					buy_coin.setMessage(R.string.group_ok);
					buy_coin.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The send starts only from the confirmation's positive button; cancel
							// just closes the dialog.
							new SendChatTask().execute();
						}
					}).setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
					buy_coin.show();
				}
		   }
		});
		
		// Fills in the last successfully sent text, or an empty string if nothing has been saved.
		SharedPreferences ref = context.getSharedPreferences("chat_talk", Context.MODE_PRIVATE);
		String last_talk = ref.getString("last_talk", "");
		contentsEdit.setText(last_talk);
	}

	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	public class SendChatTask extends AsyncTask<String, Void, String> {
		public final Chat2Group owner = Chat2Group.this;
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The false, false arguments make the progress dialog determinate and impossible to
			// cancel, so it stays up until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(Chat2Group.this, "", getResources().getString(R.string.group_ing), false, false);
		}
		
		@Override
		public String doInBackground(String... arg0) {
			
			// Defaults before the radio checks. Because validation requires a checked sex, any
			// state other than male means F. The final else means login2Radio, the only one of the
			// four options left.
			String str_to_sex = "M";
			String str_to_area = "A";
			
			if(!maleRadio.isChecked()){
				str_to_sex = "F";
			}
			
			if(areaRadio.isChecked()){
				str_to_area ="A";
			}else if(area2Radio.isChecked()){
				str_to_area ="A2";
			}else if(loginRadio.isChecked()){
				str_to_area ="L";
			}else{
				str_to_area ="L2";
			}
			

			HashMap<String,String> data = new HashMap<String, String>();
			data.put("from_user_sno", AppUtil.getPrefString(context,"user_sno"));
			ApiClient.putPrefAndValue(context, "user_uuid", data, "user_uuid", "to_sex", str_to_sex);	
		    data.put("to_area",str_to_area);
			data.put("to_age1", minAge);
			data.put("to_age2", maxAge);
			// The message is trimmed before sending, but the untrimmed text is what gets saved as
			// last_talk.
			data.put("to_message", contentsEdit.getText().toString().trim());
			
			data.put("user_device", "A");
			data.put("user_app_code", "CS3");

			StringBuilder sb = new StringBuilder();
			response =  ApiClient.requestJson(context ,"app1",sb, "/chat/chat_group.php", data);

			if (response != null) {
				try {
					resultCode = response.getInt("success");
					resultMessage = response.getString("message");
					
					// user_point is read last. If it is missing, the exception leaves userPoint at
					// its previous value even though the code and message are already set.
					userPoint =  response.getInt("user_point");
					
					} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(String result) {
			if (progressDialog != null) progressDialog.dismiss();
			if (response == null) {
				AppUtil.showMessage(Chat2Group.this, getString(R.string.internet_nogood));
			}else{
				// Code 2 shows the reply message with CoinBuyClickListener2 on confirm and
				// GroupEmptyListener on cancel.
				if (resultCode == 2) {
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(Chat2Group.this, AlertDialog.THEME_HOLO_LIGHT);
				    buy_coin.setTitle(R.string.infor);
				    buy_coin.setMessage(resultMessage);
					buy_coin.setPositiveButton(R.string.confirm,new CoinBuyClickListener2(this)).setNegativeButton(R.string.cancel, new GroupEmptyListener(this));
					buy_coin.show();
				}else if(resultCode == 1){

					SharedPreferences ref = Chat2Group.this.getSharedPreferences("chat_talk", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = ref.edit();
					editor.putString("last_talk", contentsEdit.getText().toString());
					// commit writes synchronously, so the saved text is stored before the success
					// dialog appears.
					editor.commit();
					// The returned balance replaces the stored one, and the next onCreate formats
					// it into pointText.
					AppUtil.putPrefInt(context,"user_point",userPoint);

                    AlertDialog.Builder buy_coin = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			        buy_coin.setTitle(R.string.info_send_ok);
		          	buy_coin.setMessage(R.string.info_send_success);
		          	buy_coin.setCancelable(false);
		          	buy_coin.setPositiveButton(R.string.confirm,new FinishGroupClickListener(this)).show();

				}else{
					AlertDialog.Builder buy_coin = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				    buy_coin.setTitle(R.string.infor);
			        buy_coin.setMessage(resultMessage);
				    buy_coin.setPositiveButton(R.string.confirm,new GroupEmptyListener(this)).show();

				}
			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// Cleared while this screen is paused and set again in onResume, in the same way as
		// CashForm2KoreaSms.
		MainAc.isRefreshPending =false;
	}

	@Override
	public void onResume(){
		super.onResume();
		MainAc.isRefreshPending =true;
	}
}
