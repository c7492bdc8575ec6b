/*
 * Runs phone-number SMS verification in two server steps that share state. CallTask posts the
 * typed number to request a code; on success it starts a two-minute countdown and sets authSent.
 * AuthTask then posts the number with the typed code for confirmation. Both tasks write the shared
 * response, resultCode and resultMessage fields in doInBackground and read them back in
 * onPostExecute, and resetTimer returns the screen to number entry. While the screen is resumed, a
 * local "SMS" broadcast can fill the code field from message text, and the SMS Retriever client is
 * started once in onCreate.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.appcompat.app.AppCompatActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.chat.listeners.SmsRetrieverFailureListener;
import app.chat.listeners.SmsRetrieverStartListener;
import app.chat.listeners.AuthSmsShowFocusClick;
import app.chat.listeners.AuthTaskFailClick;
import app.chat.listeners.AuthTaskOkClick;
import app.chat.listeners.NoopAuthSmsCallClick;
import app.net.ApiClient;
import app.ui.widget.ProgressDialog2;
import app.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSMS extends AppCompatActivity
{
    public TextView timerText;
    public EditText phoneEdit;
    public EditText authEdit;
    public Button callButton;
    public Button authButton;
    public ProgressDialog2 progressDialog;
    public LinearLayout authLayout;
    /**
     * Seconds left in the countdown: set to 120 by resetTimer and by a successful send, and
     * lowered by one on each tick of countdownTask.
     */
    public int remainingSeconds;
    public JSONObject response;
    public int resultCode;
    public String resultMessage;
    /**
     * True only from a successful send until the next resetTimer; the code field's watcher enables
     * the verify button only while this is set.
     */
    public Boolean authSent = false;

    /**
     * Created while the activity is constructed on the main thread, so posted ticks run there and
     * may update views.
     */
    public Handler handler = new Handler();

    /**
     * Each tick while time remains lowers the count, shows the time left, keeps the send button
     * hidden and the number field locked, and reposts itself one second later. At zero it calls
     * resetTimer, which unlocks the number so a new code can be requested.
     */
    public final Runnable countdownTask = new Runnable()
    {
        public void run()
        {
            if ( remainingSeconds > 0 )
            {
                remainingSeconds--;
                // The seconds become milliseconds since the epoch so the formatter's minute and
                // second fields show the time left: the first tick after a send lowers 120 to 119,
                // giving 119000 ms, shown as 1 minute and 59 seconds with the str_m and str_s
                // units.
                Date date = new Date(remainingSeconds * 1000);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("m" + getResources().getString(R.string.str_m) + " ss" + getResources().getString(R.string.str_s));
                String repeatTime = simpleDateFormat.format(date);
                timerText.setText(getResources().getString(R.string.str_period) + "\n" + repeatTime);
                callButton.setVisibility(View.GONE);
                phoneEdit.setEnabled(false);
                handler.postDelayed( this, 1000L );
            }
            else
            {
                resetTimer(AuthSMS.this);
            }
        }
    };

    /**
     * Used as the context for dialogs, preferences and API calls from the click handlers and both
     * tasks.
     */
    public Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_sms);
        ((TextView) findViewById(R.id.txt_page_title)).setText("휴대폰 번호 인증");
        ((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Must be set before any listener below can fire, since the send and verify handlers read
        // it.
        appContext = this;
        ((TextView) findViewById(R.id.txtAlert)).setText(
                "광고 및 불법 사용자 없는 클린한 채팅을 위하여 휴대폰 문자인증을 시행합니다.\n" +
                        "전화번호는 인증에만 사용되며, 다른 회원에게 노출되지 않습니다.\n" +
                        "국내 휴대폰 번호만 인증 가능합니다."
        );
        ((Button) findViewById(R.id.btnQna)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //커스터머 센터
                Bundle chatInfo = new Bundle();
                // Opens the chat screen with a fixed peer serial number and display name; every
                // other profile field is an empty string.
                chatInfo.putString("gcm_fuser_sno", "88");
                chatInfo.putString("gcm_fuser_name", "고객센터");
                chatInfo.putString("gcm_fuser_age", "");
                chatInfo.putString("gcm_fuser_sex", "");
                chatInfo.putString("gcm_fuser_mind", "");
                chatInfo.putString("gcm_fuser_asset", "");
                chatInfo.putString("gcm_fuser_distance", "");
                chatInfo.putString("gcm_bang_sno", "");
                final Intent intent = new Intent(AuthSMS.this, Chat2Ac.class);
                intent.putExtra("INFO", chatInfo);
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing Chat2Ac in the task receive this
                // intent, clearing the activities above it, rather than stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        timerText = (TextView) findViewById(R.id.txtTime);
        phoneEdit = (EditText)findViewById(R.id.edtCall);
        authEdit = (EditText)findViewById(R.id.edtAuth);
        callButton = (Button)findViewById(R.id.btnCall);
        authButton = (Button)findViewById(R.id.btnAuth);
        authLayout = (LinearLayout)findViewById(R.id.layAuth);
        TextView retry = (TextView)findViewById(R.id.txtRetry);
        // Rendered underlined so it reads as a link; a tap stops the countdown and unlocks the
        // number field for a new request.
        retry.setText(Html.fromHtml("<u>번호변경</u>"));
        retry.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {resetTimer(AuthSMS.this);}
        });

        callButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A code is requested only when the number field is not empty; otherwise a dialog
                // asks for a real number and returns focus to the field.
                if ( ApiClient.textLength(phoneEdit) == 0 )
                {
                    new AlertDialog.Builder(appContext)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.str_real_phone)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    phoneEdit.requestFocus();
                                }
                            }).show();
                }
                else
                {
                    new CallTask().execute();
                }
            }
        });

        authButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // An empty code field shows a prompt instead of calling the server.
                if ( ApiClient.textLength(authEdit) == 0 )
                {
                    new AlertDialog.Builder(appContext)
                            .setTitle(R.string.infor)
                            .setMessage(R.string.str_input_auth)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    authEdit.requestFocus();
                                }
                            }).show();
                }
                else
                {
                    new AuthTask().execute();
                }
            }
        });

        TextWatcher textListener = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence text, int start, int before, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}

            public void afterTextChanged(Editable text)
            {
                // At exactly 11 characters, as counted by ApiClient.textLength, the keyboard is
                // hidden; typing further does not hide it again.
                if ( ApiClient.textLength(phoneEdit) == 11 )
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                }
            }

        };
        phoneEdit.addTextChangedListener(textListener);

        TextWatcher authListener = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence text, int start, int before, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}

            public void afterTextChanged(Editable text)
            {
                // Needs more than three characters and a successful send; any other state disables
                // the button, including edits made after resetTimer has cleared authSent.
                if ( ApiClient.textLength(authEdit) > 3  &&  authSent )
                {
                    authButton.setEnabled(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(authEdit.getWindowToken(), 0);
                }
                else
                {
                    authButton.setEnabled(false);
                }
            }
        };
        authEdit.addTextChangedListener(authListener);

        // Start the SMS retriever and attach its result listeners
        SmsRetrieverClient mCtlGoogleApi = SmsRetriever.getClient(this);
        Task<Void> task = mCtlGoogleApi.startSmsRetriever();

        SmsRetrieverStartListener successListener = new SmsRetrieverStartListener(this);
        // Both listeners run on the main thread, so they may touch this activity's views.
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, successListener);
        task.addOnFailureListener(executor, new SmsRetrieverFailureListener(this));

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Clears authSent, shows the send button, blanks the timer text, unlocks the number field and
     * hides the code section. remainingSeconds goes back to 120, but counting only restarts after
     * the next successful send.
     */
    public static void resetTimer(AuthSMS sms)
    {
        sms.authSent = false;
        sms.callButton.setVisibility(View.VISIBLE);
        sms.timerText.setText("");
        sms.phoneEdit.setEnabled(true);
        sms.authLayout.setVisibility(View.GONE);
        sms.remainingSeconds = 120;
        // Removes any tick already queued, so a stale tick cannot hide the send button again after
        // the reset.
        sms.handler.removeCallbacks(sms.countdownTask);
    }

    /**
     * Requests a verification code for the typed number; the progress dialog shown before the
     * request is dismissed when the result is handled.
     */
    public class CallTask extends AsyncTask
    {
        public final AuthSMS parent = AuthSMS.this;
        public void onPreExecute()
        {
            super.onPreExecute();
            // Stored in the field shared with AuthTask so onPostExecute can dismiss it.
            progressDialog = ProgressDialog2.showProgress(AuthSMS.this, true);
        }

        public Object doInBackground(Object... params)
        {
            // Form fields: the number as auth_phone, the stored user serial, device identifiers
            // and a fixed app tag.
            HashMap postDataParams = new HashMap();
            ApiClient.putText(phoneEdit, postDataParams, "auth_phone");
            postDataParams.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putDeviceInfo(appContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
            postDataParams.put("user_app", "CS3");

            // A null response means no usable reply arrived, or one without "success" or "message";
            // onPostExecute shows a network toast in that case.
            response = ApiClient.postForm(appContext, "app1", new StringBuilder(), "/chat/auth_sms_call.php", postDataParams);
            if ( response != null )
            {
                try
                {
                    // These fields are shared with AuthTask and keep the previous request's values
                    // when a key is missing, so such a reply is dropped in the catch below.
                    resultCode = response.getInt("success");
                    resultMessage = response.getString("message");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    response = null;
                }
            }
            return null;

        }

        public void onPostExecute(Object result)
        {
            if ( progressDialog != null )
                progressDialog.dismiss();
            if ( response == null )
             {
                AppUtil.showToast(AuthSMS.this, getString(R.string.internet_nogood));
            }
            else
            {
                // A success value of 1 means the code was sent: the server message is shown, the
                // countdown restarts from 120 and authSent is set. Any other value only shows the
                // message and leaves the screen state as it is.
                if (resultCode == 1)
                {
                    new AlertDialog.Builder(AuthSMS.this)
                            .setTitle(R.string.infor)
                            .setMessage(resultMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm, new AuthSmsShowFocusClick(this))
                            .show();
                    remainingSeconds = 120;
                    // Removing before posting keeps a countdown left from an earlier send from
                    // running as a second chain, which would tick twice a second.
                    handler.removeCallbacks(countdownTask);
                    handler.post(countdownTask);
                    authSent = true;
                }
                else
                {
                    new AlertDialog.Builder(AuthSMS.this)
                            .setTitle(R.string.infor)
                            .setMessage(resultMessage)
                            .setPositiveButton(R.string.confirm, new NoopAuthSmsCallClick(this))
                            .show();
                }
            }
        }
    }

    /** 본인인증 */
    public class AuthTask extends AsyncTask
    {
        public final AuthSMS parent = AuthSMS.this;
        public void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog2.showProgress(AuthSMS.this, true);
        }

        /**
         * Sends the typed code together with the number, so the server checks the pair that the
         * code was requested for.
         */
        public Object doInBackground(Object... params)
        {
            HashMap postDataParams = new HashMap();
            ApiClient.putText(authEdit, postDataParams, "sms_auth");
            ApiClient.putText(phoneEdit, postDataParams, "auth_phone");
            postDataParams.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putDeviceInfo(appContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
            postDataParams.put("user_app", "CS3");

            response = ApiClient.postForm(appContext, "app1", new StringBuilder(), "/chat/auth_sms_auth.php", postDataParams);
            if ( response != null )
            {
                try
                {
                    resultCode = response.getInt("success");
                    resultMessage = response.getString("message");
                    // The value is not used; reading it makes a reply without user_auth throw, so
                    // it is handled like no reply.
                    String userAuth = response.getString("user_auth");
                }
                catch (JSONException e)
                {
                    // resultCode may still hold the send step's 1, so the reply counts as none.
                    e.printStackTrace();
                    response = null;
                }
            }
            return null;

        }

        public void onPostExecute(Object result)
        {
            if ( progressDialog != null )
                progressDialog.dismiss();
            if ( response == null )
            {
                AppUtil.showToast(AuthSMS.this, getString(R.string.internet_nogood));
            }
            else
            {
                // On success, user_auth_age is saved as "Y" before the dialog appears, so the flag
                // is stored even if the dialog is never confirmed. A failure shows the server
                // message under the str_cash_fail title.
                if (resultCode == 1)
                {
                    AppUtil.setPref(appContext, "user_auth_age", "Y");
                    new AlertDialog.Builder(AuthSMS.this)
                            .setTitle(R.string.infor)
                            .setMessage(resultMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm, new AuthTaskOkClick(this))
                            .show();
                }
                else
                {
                    new AlertDialog.Builder(AuthSMS.this)
                            .setTitle(R.string.str_cash_fail)
                            .setMessage(resultMessage)
                            .setPositiveButton(R.string.confirm, new AuthTaskFailClick(this))
                            .show();
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Drops what onResume registered, so resuming does not add it again and nothing keeps
        // this activity once it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        // The flag is true only while this screen is resumed; Block2Ac sets it the same way.
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Delivers broadcasts with action "SMS" so a received code can be filled in automatically.
        // onPause unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, new IntentFilter("SMS"));
        MainAc.isRefreshPending = true;
    }

    @Override
    public void onDestroy()
    {
        // Stops the countdown so no tick is left queued after the activity is destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * Fills the code field from a two-line message using the text between the first '[' and ']' of
     * its second line. For "title\nCode [123456] sent", the second line splits to "Code " and
     * "123456] sent", then to "123456" and " sent", so 123456 is filled in. Messages of any other
     * shape leave the field as it is. Filling the field runs its watcher, which enables the verify
     * button if a send has succeeded.
     */
    public final BroadcastReceiver smsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String smsCon = intent.getStringExtra("sms_content");
            if(smsCon != null)
            {
                try
                {
                    String[] parseCon = smsCon.split("\n");
                    String[] auth = null;
                    if(parseCon.length == 2)
                    {
                        auth = parseCon[1].split("\\[");
                    }
                    if(auth.length == 2)
                    {
                        auth = auth[1].split("]", 2);
                    }
                    // The limit 2 keeps a trailing empty string, so a code at the very end of the
                    // line still gives two elements and is filled in.
                    if(auth.length == 2)
                    {
                        authEdit.setText(auth[0]);
                    }
                }
                catch (NullPointerException nu)
                {

                }
            }
        }
    };


}
