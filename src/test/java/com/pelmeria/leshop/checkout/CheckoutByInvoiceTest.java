package com.pelmeria.leshop.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.checkout.viewcontrollers.DeliveryFeeViewController;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.checkout.viewcontrollers.PaymentViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.ReductionViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.SummaryViewController;
import com.pelmeria.leshop.login.LeShopLoginActivity;
import com.pelmeria.leshop.webservice.Total;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.TestServer;

/**
 * Logged in through the login screen with the account of the server stand-in, a basket is checked
 * out by invoice through each checkout screen to the order confirmation, and the order is the
 * user's pending order after the next sync, with the quantities that the warehouse can deliver. A
 * valid voucher reduces the total, and free samples are offered. A wrong password shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutByInvoiceTest {

    private static final int TOMATOES = 1006;

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void basketIsOrderedByInvoice() throws Exception {
        PendingOrder.login();
        assertTrue(App.getCurrentUser().isLoggedIn());

        // the warehouse has 18 of the 20 tomatoes: after the quantity differences the order holds 18
        App.getBasket().addPosition(new ArticlePosition(TOMATOES, 20));
        PendingOrder.byInvoice(PendingOrder.toPayment());
        assertEquals(CheckoutState.ORDER_ACKNOWLEDGE, App.getCheckoutManager().getProcessor().getState());
        String orderId = ((LSCheckoutManager) App.getCheckoutManager()).getLSModel().getOrderConfirmation().getOrderId();
        assertNotNull(orderId);

        SyncedShop.sync(SyncedShop.ZURICH);
        Order pending = ((LSUser) App.getCurrentUser()).getPendingOrder();
        assertNotNull(pending);
        assertEquals(orderId, pending.getName());
        assertEquals(18, pending.getPosition(TOMATOES).getQuantity());
    }

    @Test
    public void aValidVoucherReducesTheTotalAndSamplesAreOffered() throws Exception {
        PendingOrder.login();
        Activity checkout = PendingOrder.toPayment();
        // back to vouchers and gifts: the samples on offer, and a code validated with its reduction
        PendingOrder.screen(checkout, PaymentViewController.class).onBackPressed();
        PendingOrder.screen(checkout, ReductionViewController.class);
        View shown = checkout.getWindow().getDecorView();
        assertNotNull(SyncedShop.findText(shown, "Probierbeutel Kräutertee"));
        ((EditText) shown.findViewById(R.id.coupon)).setText("pelmeni10");
        shown.findViewById(R.id.validate_text).performClick();
        SyncedShop.waitFor(() -> SyncedShop.findText(shown, "CHF 10.00 Rabatt auf Ihre Bestellung"));
        PendingOrder.screen(checkout, ReductionViewController.class).getBottom().getNextButton().performClick();
        PendingOrder.screen(checkout, PaymentViewController.class).getBottom().getNextButton().performClick();
        PendingOrder.screen(checkout, SummaryViewController.class);
        // both samples on offer start chosen and go with the order
        assertEquals(2, ((LSCheckoutManager) App.getCheckoutManager()).getLSModel().getSampleIds().size());
        // 6 x 5.20 water, 9.90 delivery and 2.00 invoice fee, less 10.00
        Total total = ((LSCheckoutManager) App.getCheckoutManager()).getLSModel().getSummary().getTotal();
        assertEquals(1000, (int) total.getDiscountTotal());
        assertEquals(3310, (int) total.getTotal());
    }

    @Test
    public void theDeliveryFeesInfoOpensItsScreen() throws Exception {
        PendingOrder.login();
        Activity checkout = PendingOrder.toTotal();
        View row = (View) SyncedShop.waitFor(() -> SyncedShop.text(checkout, checkout.getString(R.string.delivery_fee))).getParent();
        row.findViewById(R.id.button).performClick();
        PendingOrder.screen(checkout, DeliveryFeeViewController.class);
        // the screen tells what the delivery fee is; anna has no delivery pass
        assertNotNull(SyncedShop.text(checkout, checkout.getString(R.string.delivery_fee_info)));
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
        assertEquals(null, App.getCurrentUser().getSessionId());
    }
}
