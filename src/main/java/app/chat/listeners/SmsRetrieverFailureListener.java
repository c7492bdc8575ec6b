/*
 * Failure callback for starting the SMS retriever. It only logs a warning with the exception under
 * the AuthSMS tag and changes no state.
 */
package app.chat.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import kr.fendalia.chat.activi.AuthSMS;

/**
 * The SMS retriever could not start; the code is then typed in by hand.
 */
public class SmsRetrieverFailureListener implements OnFailureListener {
    public SmsRetrieverFailureListener(AuthSMS sms) {
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("AuthSMS", "SMS retriever failed to start", e);
    }
}
