// Stand-in for Firebase Cloud Messaging's RemoteMessage, which the registry does not serve: a push message built from a Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /**
     * Keys starting with "gcm.notification." make the notification part; other keys not starting
     * with "gcm." or "google." are the data payload.
     */
    public RemoteMessage(Bundle bundle) {
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                hasNotification = true;
            } else if (!key.startsWith("gcm.") && !key.startsWith("google.")) {
                Object value = bundle.get(key);
                data.put(key, value == null ? null : value.toString());
            }
        }
        notification = hasNotification ? new Notification(bundle.getString("gcm.notification.title"), bundle.getString("gcm.notification.body")) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
