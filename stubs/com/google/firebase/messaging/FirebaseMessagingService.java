// Stand-in for Firebase Cloud Messaging's service base (com.google.firebase:firebase-messaging), which no
// registry here serves. The push host calls onMessageReceived with each data message and onNewToken with
// each new push token; no push server reaches this machine, so a run does the host's part itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
