/*
 * Robolectric tests feed push messages into myfirebasemessagingsevice and check the notifications
 * posted through the shadow NotificationManager. They also check that NotificationHelper posts on
 * the channel Login creates. Text messages are checked at once, while a message with an image URL
 * is awaited because its picture is fetched first.
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messages through myfirebasemessagingsevice, and NotificationHelper on Login's channel. */
public class NotificationsTest extends JobTest {

    /**
     * The title is URL-encoded with %20 and the body with +, and the tests expect both decoded
     * with spaces. imgurl may be empty, null or a URL.
     */
    private static RemoteMessage push(String imgurl) {
        Bundle b = new Bundle();
        b.putString("title", "Gate%20open");
        b.putString("body", "Visitor+waiting");
        b.putString("imgurl", imgurl);
        return new RemoteMessage(b);
    }

    private static List<Notification> posted(Context context) {
        // Reads every notification posted so far through Robolectric's shadow of the
        // NotificationManager.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void tokenIsStoredAndTextMessageIsCountedAndOpensTasks() {
        myfirebasemessagingsevice service = Robolectric.buildService(myfirebasemessagingsevice.class).create().get();
        service.onNewToken("token-1");
        SharedPreferences login = service.getSharedPreferences("logindata", 0);
        // A new token is stored under "fcm_token" in "logindata".
        assertEquals("token-1", login.getString("fcm_token", ""));

        // An empty imgurl posts a text notification at once, without waiting.
        service.onMessageReceived(push(""));
        assertEquals(1, posted(service).size());
        Notification n = posted(service).get(0);
        assertEquals("Gate open", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Visitor waiting", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Each message adds one to "notificationcount".
        assertEquals(1, login.getInt("notificationcount", 0));
        // Tapping the notification opens SE_Requests.
        assertEquals(SE_Requests.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutImageUrlOrWithOnlyItsNotificationPartIsPostedAsText() {
        myfirebasemessagingsevice service = Robolectric.buildService(myfirebasemessagingsevice.class).create().get();
        // A missing imgurl is treated like an empty one.
        service.onMessageReceived(push(null));
        Bundle b = new Bundle();
        // The "gcm.notification." keys form the message's notification part, with no data fields.
        b.putString("gcm.notification.title", "Lift fixed");
        b.putString("gcm.notification.body", "Back in service");
        service.onMessageReceived(new RemoteMessage(b));
        // Both messages are posted, in the order they arrived.
        assertEquals(2, posted(service).size());
        assertEquals("Lift fixed", posted(service).get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void messageWithImageUrlPostsItsPicture() throws Exception {
        myfirebasemessagingsevice service = Robolectric.buildService(myfirebasemessagingsevice.class).create().get();
        service.onMessageReceived(push("https://backend.example/stub/image.png"));
        // The picture is fetched before posting, so the test waits for the notification.
        await(() -> posted(service).size() == 1);
        Notification n = posted(service).get(0);
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(SE_Requests.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void helperPostsOnTheChannelLoginCreates() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        NotificationHelper.displaynotification(login, "Complaint", "Registered");
        NotificationManager manager = login.getSystemService(NotificationManager.class);
        // Login creates the channel at setup, and the helper posts on that same channel id.
        assertNotNull(manager.getNotificationChannel(Login.channel_id));
        assertEquals(Login.channel_id, posted(login).get(0).getChannelId());
    }
}
