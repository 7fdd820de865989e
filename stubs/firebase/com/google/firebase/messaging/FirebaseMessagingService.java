// Stand-in for Firebase's FirebaseMessagingService (base of MyFirebaseMessagingService). There is no
// push server: a message is delivered by starting the service, and the start intent's extras
// (each as String.valueOf, null extras skipped) become the message's data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Called once per delivered message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage message) {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> map = new HashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) map.put(key, String.valueOf(value));
            }
        }
        if (intent != null) onMessageReceived(new RemoteMessage(map));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
