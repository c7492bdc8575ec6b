// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: a plain Service; there is no
// FCM transport, so messages reach onMessageReceived and tokens onNewToken only when something hands
// them over.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
