/*
 * Turns each incoming Firebase data message into a tappable notification that opens SplashActivity
 * with a deep link built from the message's type and data. The link string also supplies the
 * notification id, so repeats of the same link replace one another.
 */
package com.ixnenex.singrecordapp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.activities.SplashActivity;

import java.util.Map;

public class KaraokeMessagingService extends FirebaseMessagingService {
    public KaraokeMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The message carries the link SplashActivity reads (type "post" or "user", data = its id)
        // and the text to show; a tap opens the link.
        Map<String, String> data = remoteMessage.getData();
        Uri link = Uri.parse("singrecordapp://open").buildUpon().appendQueryParameter("type", data.get("type"))
                .appendQueryParameter("data", data.get("data")).build();
        // The request code 0 is shared, but the intents differ by their data URI, so each link
        // keeps its own pending intent and FLAG_UPDATE_CURRENT only refreshes a matching one.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, link, this, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating the same channel again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push", getString(R.string.notification),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Example: two messages with type post and the same data hash to one id, so the second
        // replaces the first.
        manager.notify(link.toString().hashCode(), new NotificationCompat.Builder(this, "push")
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name))
                .setContentText(data.get("message")).setAutoCancel(true).setContentIntent(open).build());
    }
}
