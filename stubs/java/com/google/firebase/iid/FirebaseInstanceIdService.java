/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase instance id, not served
 * here). The app's service is the real subclass; a run or test tells it of a new token the way
 * the service does, by starting it with an intent of action ACTION_INSTANCE_ID_EVENT
 * ("com.google.firebase.INSTANCE_ID_EVENT"), which calls onTokenRefresh() on the calling thread.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
