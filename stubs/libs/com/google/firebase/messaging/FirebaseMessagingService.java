// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not served here):
// a plain Android Service whose onMessageReceived/onNewToken the app overrides. Nothing arrives from a server;
// the host or a test hands a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
