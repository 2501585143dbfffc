// Stand-in for Firebase Cloud Messaging's service: a message arrives as the extras of an intent that starts the service, and is handed to onMessageReceived (a topic's message only while the device is subscribed to it).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** How the sender of a topic's message begins, e.g. "/topics/home". */
    public static final String TOPICS = "/topics/";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            String from = message.getFrom();
            if (from == null || !from.startsWith(TOPICS)
                    || FirebaseMessaging.getInstance().isSubscribed(from.substring(TOPICS.length()))) {
                onMessageReceived(message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
