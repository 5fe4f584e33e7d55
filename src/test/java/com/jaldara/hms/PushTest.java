/*
 * Drives the messaging service directly through Robolectric and checks what it leaves behind. A
 * new token has to be readable from Store under "FCM_TOKEN". A notification message has to post
 * exactly one notification with the message's title and body, the app's default channel and icon,
 * and a tap target of DashboardActivity. A data-only message must not add a second one. Each call
 * builds its own service instance and invokes the callback itself, so no real push delivery takes
 * part.
 */
package com.jaldara.hms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jaldara.hms.Activity.DashboardActivity;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    @Test
    public void aNewTokenIsStoredInAFreshProcess() {
        // create() runs the service's onCreate before onNewToken, as a newly started process
        // would, and the token must then be in Store with no earlier setup.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", Store.getData("FCM_TOKEN"));
    }

    @Test
    public void aMessagePostsOneNotificationThatOpensTheDashboard() {
        Bundle bundle = new Bundle();
        // RemoteMessage reads a notification payload from bundle keys prefixed "gcm.n."; setting
        // "gcm.n.e" to "1" marks this bundle as a notification message rather than a data message.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Winter vacation");
        bundle.putString("gcm.n.body", "School stays closed from 24 Dec.");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow counts the notifications currently posted, so 1 means this single message
        // produced exactly one.
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Winter vacation", shadowOf(posted).getContentTitle().toString());
        assertEquals("School stays closed from 24 Dec.", shadowOf(posted).getContentText().toString());
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.getChannelId());
        assertEquals(R.drawable.ic_fcm_notification, posted.getSmallIcon().getResId());
        // contentIntent is a PendingIntent, and its shadow exposes the wrapped Intent, which shows
        // which screen a tap opens.
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // This bundle has no "gcm.n." keys, so it arrives as data only; the count staying at 1
        // shows that no second notification appears beside the first.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("title", "Holiday");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(1, shadowOf(manager).size());
    }
}
