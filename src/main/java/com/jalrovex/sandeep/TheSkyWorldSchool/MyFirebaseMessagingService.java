/*
 * Turns each incoming Firebase message into a notification that shows the payload's "message"
 * value and opens MainActivity when tapped. On Android O and later it first registers the
 * high-importance channel "channel-01", which the builder posts to.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Intent intent = new Intent(this, MainActivity.class);
        // Opening the activity clears any activities above an existing MainActivity instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // oreo version changes - start
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message; creating a channel id that already exists does not add a
            // second channel.
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // oreo version code changes - end

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder Builder = new NotificationCompat.Builder(getApplicationContext(),"channel-01")
                .setSmallIcon(R.drawable.icon_launch)
                .setContentTitle("Northfield Academy")
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.icon_launch))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentText(message.getData().get("message"))
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);

        // This task-stack PendingIntent replaces the content intent set on the builder above, so a
        // tap opens MainActivity through the back stack built here.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Builder.setContentIntent(resultPendingIntent);

        // The id comes from the current time, so notifications posted in different milliseconds
        // get different ids and stack instead of replacing each other; the cast keeps only the low
        // 32 bits.
        mNotificationManager.notify((int)System.currentTimeMillis(), Builder.build());
    }

}
