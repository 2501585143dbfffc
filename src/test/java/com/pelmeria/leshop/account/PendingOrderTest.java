/*
 * Tests the pending order placed by invoice from the basket and account tabs. Each test starts
 * with PendingOrder.place(), which logs in, orders six waters by invoice and syncs, so the user
 * has a pending order. One test enters and leaves the basket's edit of that order and checks that
 * no IFXShop log entry carries a throwable. Another adds carrots during the edit, checks out from
 * the basket and syncs to see both lines. The last cancels the order from the final My shop row
 * and finds its six waters in the basket.
 */
package com.pelmeria.leshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.LSCheckoutActivity;
import com.pelmeria.leshop.checkout.PendingOrder;
import com.pelmeria.leshop.checkout.viewcontrollers.OrderAcknowledgeViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.SummaryViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.TotalViewController;
import com.pelmeria.leshop.SyncedShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import shopserver.TestServer;

/**
 * The pending order placed by invoice: edited from the basket (its articles shown below the basket)
 * and the edit aborted, articles added to it and ordered with its own, and cancelled from My shop with its articles put back into the basket.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderTest {
    /**
     * Article id of the carrots that the second test adds to the pending order.
     */
    private static final int CARROTS = 1004;

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void theBasketEditsThePendingOrderAndAbortsTheEdit() throws Exception {
        PendingOrder.place();
        DashboardActivity dashboard = SyncedShop.dashboard();
        LSUser user = (LSUser) App.getCurrentUser();
        // The tab is switched through App's tab host, and the idle lets the basket's start_po_edit
        // button be shown before it is clicked.
        App.getTabHost().setCurrentTab(LeShopMainActivity.TAB_ID_BASKET);
        SyncedShop.idle();
        dashboard.findViewById(R.id.start_po_edit).performClick();
        // The editing flag is already set when the click returns, but the order's articles arrive
        // later, so they are waited for.
        assertTrue(user.isPendingOrderEditing());
        SyncedShop.waitFor(() -> SyncedShop.findText(dashboard.getWindow().getDecorView(), "Mineralwasser"));
        dashboard.findViewById(R.id.stop_po_edit).performClick();
        assertFalse(user.isPendingOrderEditing());
        // Sleeping 300 ms and then idling gives the requests started by both clicks time to end
        // and write their logs before the logs are read.
        Thread.sleep(300);
        SyncedShop.idle();
        // both requests are quiet: a failure is only logged
        ShadowLog.getLogsForTag("IFXShop").stream().filter(log -> !"getInstanceId failed".equals(log.msg))
                .forEach(log -> assertNull(log.msg, log.throwable));
    }

    @Test
    public void articlesAddedToThePendingOrderJoinItsLines() throws Exception {
        PendingOrder.place();
        DashboardActivity dashboard = SyncedShop.dashboard();
        App.getTabHost().setCurrentTab(LeShopMainActivity.TAB_ID_BASKET);
        SyncedShop.idle();
        dashboard.findViewById(R.id.start_po_edit).performClick();
        // carrots for CHF 2.30 as the article's add button adds them (with their origin), under the
        // minimum alone, over it with the order's water; the basket's continue syncs, then checks out
        ListUtil.addToBasket(CARROTS, 1, 1024, OriginEnum.PRODUCT.getOriginCode(), "112001");
        PendingOrder.continueFromBasket(dashboard);
        Activity checkout = PendingOrder.started(dashboard, LSCheckoutActivity.class);
        // The pending order's checkout goes from the total straight to the summary, without the
        // address, date and payment screens that PendingOrder.toPayment passes through.
        PendingOrder.screen(checkout, TotalViewController.class).getBottom().getNextButton().performClick();
        PendingOrder.screen(checkout, SummaryViewController.class);
        ((CheckBox) checkout.findViewById(R.id.checkBox)).setChecked(true);
        // The summary's checkbox is set before its next button, as in PendingOrder.order.
        PendingOrder.screen(checkout, SummaryViewController.class).getBottom().getNextButton().performClick();
        PendingOrder.screen(checkout, OrderAcknowledgeViewController.class);
        // The sync brings the changed pending order from the server into the user.
        SyncedShop.sync(SyncedShop.ZURICH);
        Order pending = ((LSUser) App.getCurrentUser()).getPendingOrder();
        // The six waters from place() stay and the one carrot joins them: 6 and 1.
        assertEquals(6, pending.getPosition(PendingOrder.WATER).getQuantity());
        assertEquals(1, pending.getPosition(CARROTS).getQuantity());
    }

    @Test
    public void myShopCancelsThePendingOrderAndPutsItsArticlesIntoTheBasket() throws Exception {
        PendingOrder.place();
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController account = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_ACCOUNT);
        StaticListView rows = dashboard.findViewById(R.id.myshop_list);
        // The last row is found from the adapter's count; with five rows, for example, index 4 is
        // tapped.
        SyncedShop.tap(rows, rows.getAdapter().getCount() - 1);
        assertEquals(PendingOrderViewController.class, account.getCurrentViewController().getClass());
        // The navigation bar's next button starts the cancellation, which asks through a dialog.
        account.getCurrentViewController().getNavigationBar().getNextButton().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SyncedShop.idle();
        // A second dialog follows the first. The idle in between lets it appear, so this call gets
        // the newer dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends when the account tab is back on its main controller.
        SyncedShop.waitFor(() -> account.getCurrentViewController() instanceof LSAccountViewController ? true : null);
        assertNull(((LSUser) App.getCurrentUser()).getPendingOrder());
        // The first basket position holds the six waters that place() ordered.
        assertEquals(6, ((ArticlePosition) App.getBasket().getPositions().get(0)).getQuantity());
    }
}
