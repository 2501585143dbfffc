// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message read from the extras it arrives in ("from", "sentTime", "ttl", "notification.title", "notification.body"; every other string is data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static final String FROM = "from";
    /**
     * These key names belong to this stub; the library reads google.sent_time, google.ttl and
     * gcm.notification extras.
     */
    public static final String SENT_TIME = "sentTime";
    public static final String TTL = "ttl";
    public static final String NOTIFICATION_TITLE = "notification.title";
    public static final String NOTIFICATION_BODY = "notification.body";

    private final String from;
    private final long sentTime;
    private final int ttl;
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        from = extras.getString(FROM);
        sentTime = extras.getLong(SENT_TIME);
        ttl = extras.getInt(TTL);
        String title = extras.getString(NOTIFICATION_TITLE);
        String body = extras.getString(NOTIFICATION_BODY);
        notification = title != null || body != null ? new Notification(title, body) : null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // The library also keeps out reserved keys, such as collapse_key and those starting
            // with google. or gcm.
            if (value instanceof String && !key.equals(FROM) && !key.startsWith("notification.")) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getTtl() {
        return ttl;
    }

    public static class Notification {

        private final String title;
        private final String body;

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
