/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging,
 * not served here). The app's service is the real subclass; a run or test hands it a message the
 * way the push service does, by starting it with an intent of action ACTION_MESSAGING_EVENT
 * ("com.google.firebase.MESSAGING_EVENT") whose extras are the message, e.g.
 *   Robolectric.buildService(KaraokeMessagingService.class,
 *           new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "1"))
 *       .create().startCommand(0, 1);
 * onStartCommand calls onMessageReceived(new RemoteMessage(extras)) on the calling thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
