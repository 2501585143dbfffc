/*
 * Syncs the Zurich shop before each test, then launches QuickOpenActivity with a deeplink extra
 * and a title extra and checks what it opens. An articlepage link lists the two articles named by
 * its pid parameters, and a home link starts LeShopStartActivity. The first test also checks that
 * the title passed with the link is stored as the first inbox message.
 */
package com.pelmeria.leshop.quickopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.MessageInboxHandler;
import com.pelmeria.leshop.LeShopStartActivity;
import com.pelmeria.leshop.SyncedShop;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/**
 * A deeplink handed to QuickOpenActivity opens what it names, after a sync: the listed articles,
 * or the dashboard through the start activity.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickOpenDeeplinkTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every deeplink is opened with synced shop data present.
        SyncedShop.sync(SyncedShop.ZURICH);
    }

    @Test
    public void anArticlePageLinkListsTheArticlesItNames() throws Exception {
        // Both pid parameters are read, and each id yields one listed article.
        QuickOpenActivity activity = open("https://shop.example/articlepage?pid=111002&pid=120001");
        View screen = activity.getWindow().getDecorView();
        // waitFor lets the list load, so the second name can then be checked without waiting
        // again.
        SyncedShop.waitFor(() -> SyncedShop.findText(screen, "Vollmilch"));
        assertNotNull(SyncedShop.findText(screen, "Bananen"));
        // a link that no push stored first is kept in the inbox
        assertEquals("Neu", MessageInboxHandler.getNotifications(App.getInstance()).get(0).getTitle());
    }

    @Test
    public void aHomeLinkOpensTheDashboardThroughTheStartActivity() throws Exception {
        QuickOpenActivity activity = open("https://shop.example/home");
        Intent next = SyncedShop.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(LeShopStartActivity.class.getName(), next.getComponent().getClassName());
    }

    private static QuickOpenActivity open(String deeplink) {
        // The title Neu is the value the first test later finds as the stored message's title.
        Intent intent = new Intent(App.getInstance(), QuickOpenActivity.class).putExtra("deeplink", deeplink).putExtra("title", "Neu");
        return Robolectric.buildActivity(QuickOpenActivity.class, intent).setup().get();
    }
}
