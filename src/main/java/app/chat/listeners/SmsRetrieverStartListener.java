/*
 * Success callback for starting the SMS retriever. It writes a debug log under the AuthSMS tag and
 * changes no state.
 */
package app.chat.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import kr.fendalia.chat.activi.AuthSMS;

/**
 * The SMS retriever started; a received code arrives later through the "SMS" broadcast.
 */
public class SmsRetrieverStartListener implements OnSuccessListener<Void> {
    public SmsRetrieverStartListener(AuthSMS sms) {
    }

    @Override
    public void onSuccess(Void result) {
        Log.d("AuthSMS", "SMS retriever started");
    }
}
