/*
 * Follows push messages through the app. In the first test, extras keyed by RemoteMessage's
 * constants are fed to MyFirebaseMessagingService, and its posted notification is read back.
 * MyJobService is started by hand with the intent the service recorded, and the Profile inbox then
 * shows the message. A second test follows a notification without a link through SyncActivity to
 * the dashboard. A third test seeds the inbox through MessageInboxHandler to show that an expired
 * message is dropped both from the screen and from storage.
 */
package com.pelmeria.leshop.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.google.firebase.messaging.RemoteMessage;
import com.pelmeria.android.App;
import com.pelmeria.android.MessageInboxHandler;
import com.pelmeria.android.common.MessageItem;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.quickopen.QuickOpenActivity;
import com.pelmeria.leshop.settings.MessageInboxViewController;
import com.pelmeria.leshop.settings.SettingsViewController;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/**
 * A push message handed to the app's messaging service: its notification opens the deeplink, its
 * data starts the job, and the message waits in Profile → Messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Index of the Messages row in the profile list list2, as passed to SyncedShop.tap.
     */
    private static final int INFO_MESSAGES = 0;

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void aPushMessageBecomesANotificationRunsTheJobAndWaitsInTheInbox() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        App app = App.getInstance();
        // The title, body, sent time and TTL use RemoteMessage's key names, so the service reads
        // this intent as a delivered message. The deeplink is a plain data field.
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra(RemoteMessage.NOTIFICATION_TITLE, "Frische Erdbeeren")
                .putExtra(RemoteMessage.NOTIFICATION_BODY, "Jetzt im Sortiment")
                .putExtra(RemoteMessage.SENT_TIME, System.currentTimeMillis())
                .putExtra(RemoteMessage.TTL, 3600)
                .putExtra("deeplink", "https://shop.example/detail?pid=111003");
        // Building the service and calling startCommand with flags 0 and start id 1 hands it the
        // intent directly.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        // getNotification(0) reads the notification posted under id 0, so the service must post
        // under that id.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Frische Erdbeeren", shadowOf(notification).getContentTitle().toString());
        assertEquals("Jetzt im Sortiment", shadowOf(notification).getContentText().toString());
        // The saved intent is the one the notification's PendingIntent would launch. Its deeplink
        // extra must arrive unchanged at QuickOpenActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QuickOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://shop.example/detail?pid=111003", open.getStringExtra("deeplink"));

        // The messaging service only records MyJobService as started; it does not run it. The test
        // builds the job service with the same intent and starts it, and checks the inbox only
        // after that.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);

        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        SyncedShop.tap(dashboard.findViewById(R.id.list2), INFO_MESSAGES);
        assertEquals(MessageInboxViewController.class, profile.getCurrentViewController().getClass());
        // The inbox is the current child of the tab's ViewFlipper, so the title is looked for
        // inside that view alone.
        assertNotNull(SyncedShop.findText(((ViewFlipper) profile.getView()).getCurrentView(), "Frische Erdbeeren"));
    }

    @Test
    public void aPushMessageWithoutALinkOpensTheAppAsItsInboxRowDoes() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        App app = App.getInstance();
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra(RemoteMessage.NOTIFICATION_TITLE, "Neu im Laden")
                .putExtra(RemoteMessage.NOTIFICATION_BODY, "Pelmeni aus Zürich");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        Intent open = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0).contentIntent).getSavedIntent();
        // Without a deeplink extra, the content intent targets SyncActivity instead of
        // QuickOpenActivity.
        assertEquals(SyncActivity.class.getName(), open.getComponent().getClassName());
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, open).setup().get();
        // waitFor polls until SyncActivity has started its next activity, which must be the
        // dashboard.
        Intent main = SyncedShop.waitFor(() -> shadowOf(sync).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, main).setup();
        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        // The profile tab checked here belongs to the first dashboard and must show
        // SettingsViewController.
        assertEquals(SettingsViewController.class, profile.getCurrentViewController().getClass());
    }

    @Test
    public void theInboxDropsAMessageWhoseTimeToLiveHasPassed() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        long now = System.currentTimeMillis();
        ArrayList<MessageItem> inbox = new ArrayList<>();
        // This message was sent 2 × 3 600 000 ms, two hours, before now, with a TTL of 3600, so
        // its time to live has passed. The second message was sent now with the same TTL, so it
        // has not.
        inbox.add(new MessageItem("Nur heute", "Gestern", now - 2 * 3600_000L, 3600, "", false, ""));
        inbox.add(new MessageItem("Diese Woche", "Aktion", now, 3600, "", false, ""));
        // Writes the list straight into the inbox store, skipping the messaging service.
        MessageInboxHandler.saveNotification(dashboard, inbox);

        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        SyncedShop.tap(dashboard.findViewById(R.id.list2), INFO_MESSAGES);
        View messages = ((ViewFlipper) profile.getView()).getCurrentView();
        assertNotNull(SyncedShop.findText(messages, "Aktion"));
        assertNull(SyncedShop.findText(messages, "Gestern"));
        // A count of one shows that opening the inbox also removed the expired message from
        // storage, not only from the screen.
        assertEquals(1, MessageInboxHandler.getNotifications(dashboard).size());
    }
}
