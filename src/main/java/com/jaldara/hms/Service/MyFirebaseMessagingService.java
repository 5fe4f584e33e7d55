/*
 * Shows incoming Firebase Cloud Messaging notifications and keeps the latest registration token.
 * When the token changes, it is saved under "FCM_TOKEN" through Store. When a message arrives, its
 * title and body become a system notification on one high-importance channel, and tapping it opens
 * DashboardActivity.
 */
package com.jaldara.hms.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaldara.hms.Activity.DashboardActivity;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN","token refreshed");
        // Store is initialised with the application context before putData is called, because this
        // service can start without any activity having run first.
        Store.init(getApplicationContext());
        Store.putData("FCM_TOKEN",token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Every message goes to showNotification, which returns early when the message has no
        // notification part.
        showNotification(remoteMessage);
    }

    /**
     * Reads title and body from the notification payload; a data-only message has no notification
     * part, so getNotification() returns null and nothing is shown.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() == null) return;
        // A fixed id makes each new notification replace the one already shown, so at most one is
        // visible at a time.
        int notificationId = 0;
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = getString(R.string.default_notification_channel_id);
        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // change its importance or vibration settings, so these values only take effect the first
        // time the channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "school notifications", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("school");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(this, DashboardActivity.class);
        // If DashboardActivity is already in the task, the activities above it are closed rather
        // than another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the intent can be sent only once. Since autoCancel is false, the
        // notification stays visible after it is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_fcm_notification)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(false)
                .setSound(soundUri);
        builder.setCategory("school").setColor(Color.RED).setColorized(true).setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());

    }

}
