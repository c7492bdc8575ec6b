// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: a plain Service; there is no
// FCM transport, so messages reach e(..) and tokens g(..) only when something hands them over.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import c.d.b.n.b_2;

public class FirebaseMessagingService extends Service {
    /** onMessageReceived. */
    public void e(b_2 remoteMessage) {
    }

    /** onNewToken. */
    public void g(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
