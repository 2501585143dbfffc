/*
 * Receives Firebase Cloud Messaging pushes. A data payload only schedules a MyJobService job. A
 * notification payload is stored in the message inbox and shown as a system notification. The tap
 * target comes from the data map: a "deeplink" or "url" entry routes to QuickOpenActivity and sets
 * App's message-received flag first, so that activity does not store the same message again; with
 * neither entry, SyncActivity opens. Token refreshes are logged and handed to
 * sendRegistrationToServer.
 */
package com.pelmeria.leshop.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelmeria.android.App;
import com.pelmeria.android.MessageInboxHandler;
import com.pelmeria.android.common.MessageItem;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.quickopen.QuickOpenActivity;

import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Any non-empty data map schedules a job, whether or not a notification payload is
            // also present, so one message can both schedule work and show a notification.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // sendNotification reads getNotification() without a null check, so it relies on this
            // guard.
            sendNotification(remoteMessage);
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when a new token is generated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // Each call builds a new dispatcher, and only the service and tag are set, so every other
        // job option keeps the dispatcher's default.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        RemoteMessage.Notification notification = remoteMessage.getNotification();

        String url = "";
        String deeplink = "";

        PendingIntent pendingIntent;
        // A "deeplink" entry takes precedence over "url". If the key is present but maps to null,
        // pendingIntent stays null and tapping the notification opens nothing.
        if (remoteMessage.getData().containsKey("deeplink")) {
            deeplink = remoteMessage.getData().get("deeplink");
            if (deeplink != null) {
                // Set before the tap so QuickOpenActivity knows that the inbox entry below already
                // exists and skips storing its extras again.
                App.setMessageReceived(true);
                Intent intent = new Intent(this, QuickOpenActivity.class);
                intent.putExtra("deeplink", deeplink);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT makes a newer notification overwrite the
                // extras of an earlier pending intent for the same activity. This matches the
                // single notification id used below.
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = null;
            }
        }
        else if (remoteMessage.getData().containsKey("url")) {
            url = remoteMessage.getData().get("url");
            App.setMessageReceived(true);

            Intent intent = new Intent(this, QuickOpenActivity.class);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {

            // Without a deeplink the app opens, as a tap on the message in the inbox does
            Intent intent = new Intent(this, SyncActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String channelId = getString(R.string.default_notification_channel_id);

        // The stored item takes its sent time and TTL from the message; a missing deeplink or url
        // is stored as an empty string.
        MessageItem messageItem = new MessageItem(notification.getBody(), notification.getTitle(), remoteMessage.getSentTime(), remoteMessage.getTtl(), deeplink, false, url);

        // The whole inbox list is read, appended to and written back. Nothing checks for
        // duplicates, so a repeated message is stored twice.
        ArrayList<MessageItem> notifications = MessageInboxHandler.getNotifications(getApplicationContext());
        notifications.add(messageItem);
        MessageInboxHandler.saveNotification(getApplicationContext(), notifications);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager;

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = getSystemService(NotificationManager.class);
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // On Oreo and later, a notification posted to a channel that does not exist is not shown,
        // so the channel is created before notify. Creating it again with the same id does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("chanel desc");
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new notification replaces the one still showing instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

}
