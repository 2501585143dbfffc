package com.pelmeria.leshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.PendingOrder;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.checkout.viewcontrollers.OrderErrorViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.PaymentViewController;

import ch.datatrans.payment.AbstractPaymentProcess;
import ch.datatrans.payment.AliasPaymentMethodCreditCard;
import ch.datatrans.payment.PaymentMethodType;
import ch.datatrans.payment.PaymentProcessState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.TestServer;

/**
 * The checkout's payment methods: a card added through the payment service, which answers unpaid,
 * is not saved and the screen says so; a card that the service confirms is saved, listed and
 * deleted again, and an order by it that the service leaves unpaid shows the error screen, which
 * leads back to the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardsTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void aCardThatThePaymentServiceRefusesIsNotAdded() throws Exception {
        PendingOrder.login();
        Activity checkout = PendingOrder.toPayment();
        SyncedShop.findText(checkout.getWindow().getDecorView(), "+").performClick();
        SyncedShop.waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals(checkout.getString(R.string.credit_card_add_error), ShadowToast.getTextOfLatestToast());
        assertNull(shownDelete(checkout));
    }

    @Test
    public void aConfirmedCardIsSavedListedAndDeleted() throws Exception {
        PendingOrder.login();
        Activity checkout = PendingOrder.toPayment();
        View delete = addConfirmedCard(checkout);

        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SyncedShop.waitFor(() -> shownDelete(checkout) == null ? true : null);
        // the payment screen is shown again, as the checkout's state says
        assertNotNull(SyncedShop.text(checkout, checkout.getString(R.string.payment_method)));
    }

    @Test
    public void anOrderByCardThatIsLeftUnpaidLeadsBackToThePayment() throws Exception {
        PendingOrder.login();
        Activity checkout = PendingOrder.toPayment();
        // the card's row, under its header, is chosen; the payment service leaves the order unpaid
        View row = addConfirmedCard(checkout);
        while (!(row.getParent() instanceof StaticListView)) {
            row = (View) row.getParent();
        }
        ((StaticListView) row.getParent()).setItemChecked(1, true);
        PendingOrder.order(checkout);
        PendingOrder.screen(checkout, OrderErrorViewController.class);
        assertEquals(checkout.getString(R.string.try_again_from_payment_section), ((TextView) checkout.findViewById(R.id.try_again)).getText().toString());
        checkout.findViewById(R.id.try_again_container).performClick();
        PendingOrder.screen(checkout, PaymentViewController.class);
    }

    /** Adds a card that the payment service confirms, and returns its row's delete button. */
    private static View addConfirmedCard(Activity checkout) throws InterruptedException {
        AbstractPaymentProcess.nextOutcome = PaymentProcessState.COMPLETED;
        AbstractPaymentProcess.nextAliasPaymentMethod = new AliasPaymentMethodCreditCard(PaymentMethodType.VISA, "70119122433810042", "424242xxxxxx4242", 2030, 12, "Anna Muster");
        SyncedShop.findText(checkout.getWindow().getDecorView(), "+").performClick();
        return SyncedShop.waitFor(() -> shownDelete(checkout));
    }

    /** The delete button of a card row on the shown payment screen, or null. */
    private static View shownDelete(Activity checkout) {
        return shownDelete(checkout.getWindow().getDecorView());
    }

    private static View shownDelete(View view) {
        if (view.getId() == R.id.delete_credit_card_button && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownDelete(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
