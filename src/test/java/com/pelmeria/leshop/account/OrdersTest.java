/*
 * Tests the account tab's order screens. Each test builds the dashboard and opens the account tab
 * through SyncedShop before touching the My shop rows. After PendingOrder.place() has ordered by
 * invoice and synced, the third row opens the order list, which shows the pending order's name,
 * and its first row opens a list detail showing Mineralwasser. The first row opens what is ordered
 * most. A drag fed straight to the list's onTouchEvent must leave the shown view controller
 * unchanged.
 */
package com.pelmeria.leshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.account.OrderViewController;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.PendingOrder;
import com.pelmeria.leshop.SyncedShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/** My shop → My last orders: the order placed by invoice, and its articles in its detail; What I order most: its article; a swipe over the rows opens none. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a new TestServer.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void theOrderPlacedByInvoiceIsListedWithItsArticles() throws Exception {
        PendingOrder.place();
        // The name is read only after place() has synced, because that sync is what gives the user
        // a pending order.
        String number = ((LSUser) App.getCurrentUser()).getPendingOrder().getName();
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController account = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_ACCOUNT);
        StaticListView rows = dashboard.findViewById(R.id.myshop_list);
        // Row index 2 is My last orders.
        SyncedShop.tap(rows, 2);
        assertEquals(OrderViewController.class, account.getCurrentViewController().getClass());
        // R.id.list is looked up only after the tap, when the order list has been pushed and holds
        // that id.
        StaticListView orders = dashboard.findViewById(R.id.list);
        assertNotNull(SyncedShop.findText(orders, number));
        SyncedShop.tap(orders, 0);
        assertEquals(LSListDetailViewController.class, account.getCurrentViewController().getClass());
        // The detail loads its articles after it is shown, so the test waits for the text anywhere
        // in the window instead of asserting at once.
        SyncedShop.waitFor(() -> SyncedShop.findText(dashboard.getWindow().getDecorView(), "Mineralwasser"));
    }

    @Test
    public void theOrderedArticleIsWhatIOrderMost() throws Exception {
        PendingOrder.place();
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController account = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_ACCOUNT);
        StaticListView rows = dashboard.findViewById(R.id.myshop_list);
        // The six waters from place() are one article, so the row counts 1 product.
        assertNotNull(SyncedShop.findText(rows, "1 products"));
        SyncedShop.tap(rows, 0);
        assertEquals(LSListDetailViewController.class, account.getCurrentViewController().getClass());
        SyncedShop.waitFor(() -> SyncedShop.findText(dashboard.getWindow().getDecorView(), "Mineralwasser"));
    }

    @Test
    public void aSwipeStartingOnMyLastOrdersOpensNothing() throws Exception {
        // Only a login, with no order, so the rows are reached without placing anything first.
        PendingOrder.login();
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController account = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_ACCOUNT);
        // Kept to compare with the controller shown after the gesture; assertEquals then expects
        // the same controller.
        Object shown = account.getCurrentViewController();
        StaticListView rows = dashboard.findViewById(R.id.myshop_list);
        View row = rows.getItem(2);
        // The row's left and top plus half its size give its centre in its parent's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // All three events share the down time; the move goes 100 px up within 5 ms and the up
        // ends there, so the gesture is a drag and not a tap on the row.
        rows.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.onTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        rows.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y - 100, 0));
        // Idling lets any click posted by the gesture run before the check.
        SyncedShop.idle();
        assertEquals(shown, account.getCurrentViewController());
    }
}
