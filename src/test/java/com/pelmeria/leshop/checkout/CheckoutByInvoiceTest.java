package com.pelmeria.leshop.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.checkout.viewcontrollers.DeliveryFeeViewController;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.login.LeShopLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.TestServer;

/**
 * Logged in through the login screen with the account of the server stand-in, a basket is checked
 * out by invoice through each checkout screen to the order confirmation, and the order is the
 * user's pending order after the next sync. A wrong password shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutByInvoiceTest {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void basketIsOrderedByInvoice() throws Exception {
        PendingOrder.login();
        assertTrue(App.getUser_2().isLoggedIn());

        PendingOrder.byInvoice(PendingOrder.toPayment());
        assertEquals(CheckoutState.ORDER_ACKNOWLEDGE, App.getCheckoutManager().getProcessor().getState());
        String orderId = ((LSCheckoutManager) App.getCheckoutManager()).getLSModel().getOrderConfirmation().getOrderId();
        assertNotNull(orderId);

        SyncedShop.sync(SyncedShop.ZURICH);
        Order pending = ((LSUser) App.getUser_2()).getPendingOrder();
        assertNotNull(pending);
        assertEquals(orderId, pending.getName());
    }

    @Test
    public void theDeliveryFeesInfoOpensItsScreen() throws Exception {
        PendingOrder.login();
        Activity checkout = PendingOrder.toTotal();
        View row = (View) SyncedShop.waitFor(() -> SyncedShop.text(checkout, checkout.getString(R.string.delivery_fee))).getParent();
        row.findViewById(R.id.button).performClick();
        PendingOrder.screen(checkout, DeliveryFeeViewController.class);
        // anna has no delivery pass
        assertEquals("", ((TextView) SyncedShop.view(checkout.getWindow().getDecorView(), R.id.text1)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        SyncedShop.sync(SyncedShop.ZURICH);
        LeShopLoginActivity login = PendingOrder.loginWith("wrong");
        AlertDialog dialog = SyncedShop.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(dialog);
        assertEquals(login.getString(R.string.authentication_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, App.getUser_2().getSessionId());
    }
}
