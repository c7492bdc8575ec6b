/*
 * Bridges one system broadcast into one in-process local broadcast. The receiver keeps no state
 * between calls, so each SMS_RETRIEVED intent is handled on its own.
 */
package kr.fendalia.chat.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the SMS Retriever's SMS_RETRIEVED broadcast and hands the message text on as the local
 * "SMS" broadcast, in its "sms_content" extra, where AuthSMS fills in the code.
 */
public class SMS2Receiver extends BroadcastReceiver {
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_SMS_MESSAGE);
        // A broadcast that lacks the message extra gives null and is dropped, so local listeners
        // never receive a null sms_content.
        if (message != null) {
            Intent sms = new Intent("SMS");
            sms.putExtra("sms_content", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(sms);
        }
    }
}
