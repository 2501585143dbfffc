package com.pelmeria.leshop.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.common.DefaultNavigationController;
import com.pelmeria.android.common.NavigationActivity;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.checkout.viewcontrollers.DeliveryAddressViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.DeliveryDateViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.LSAbstractCheckoutViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.OrderAcknowledgeViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.PaymentViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.ReductionViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.SummaryViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.TotalViewController;
import com.pelmeria.leshop.common.period.NewDeliverySlotsPeriodAdapter;
import com.pelmeria.leshop.login.LeShopLoginActivity;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** Mineralwasser, CHF 5.20 with VAT: 6 of them are over the minimum of CHF 30 */
    private static final int WATER = 1012;

    @Rule
    public final TestServer server = new TestServer();

    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static LeShopLoginActivity login(String password) {
        LeShopLoginActivity login = Robolectric.buildActivity(LeShopLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("anna");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.loginPressed(null);
        return login;
    }

    /** Waits for the checkout screen of that class. */
    private static <V extends ViewController> V screen(Activity checkout, Class<V> screen) throws Exception {
        Field field = NavigationActivity.class.getDeclaredField("_navigationController");
        field.setAccessible(true);
        NavigationController navigation = (NavigationController) field.get(checkout);
        V controller = screen.cast(waitFor(() -> screen.isInstance(navigation.getCurrentViewController()) ? navigation.getCurrentViewController() : null));
        assertNotNull("screen " + screen.getSimpleName() + ", not " + navigation.getCurrentViewController(), controller);
        return controller;
    }

    /** Waits for the checkout screen of that class, then presses its "next" button. */
    private static void next(Activity checkout, Class<? extends LSAbstractCheckoutViewController> screen) throws Exception {
        screen(checkout, screen).getBottom().getNextButton().performClick();
    }

    private static ListView slotList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof NewDeliverySlotsPeriodAdapter) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = slotList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The activity that the given one starts next, created and shown. */
    private static Activity started(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull("started " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void basketIsOrderedByInvoice() throws Exception {
        SyncedShop.sync(SyncedShop.ZURICH);
        LeShopLoginActivity login = login("pelmeni");
        // the login screen hands on to the sync, which shows the dashboard when it is done
        started(started(login, SyncActivity.class), DashboardActivity.class);
        assertTrue(App.getUser_2().isLoggedIn());

        App.getBasket().addPosition(new ArticlePosition(WATER, 6));
        App.getBasket().save();
        // as the basket screen starts it
        Activity basket = Robolectric.buildActivity(Activity.class).setup().get();
        App.getCheckoutManager().getProcessor().startTransition(new DefaultNavigationController(basket, false),
                CheckoutTransition.NEXT, (TransitionErrorHandler) e -> { throw new AssertionError(e); });
        Activity checkout = started(basket, LSCheckoutActivity.class);

        next(checkout, TotalViewController.class);
        next(checkout, DeliveryAddressViewController.class);
        DeliveryDateViewController date = screen(checkout, DeliveryDateViewController.class);
        // a tap on the first slot offered, in the laid out list
        View shown = checkout.getWindow().getDecorView();
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 5000);
        ListView slots = waitFor(() -> slotList(shown));
        assertNotNull("a list of delivery slots", slots);
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        date.getBottom().getNextButton().performClick();
        next(checkout, ReductionViewController.class);
        next(checkout, PaymentViewController.class);
        screen(checkout, SummaryViewController.class);
        ((CheckBox) checkout.findViewById(R.id.checkBox)).setChecked(true);
        next(checkout, SummaryViewController.class);
        screen(checkout, OrderAcknowledgeViewController.class);
        assertEquals(CheckoutState.ORDER_ACKNOWLEDGE, App.getCheckoutManager().getProcessor().getState());
        String orderId = ((LSCheckoutManager) App.getCheckoutManager()).getLSModel().getOrderConfirmation().getOrderId();
        assertNotNull(orderId);

        SyncedShop.sync(SyncedShop.ZURICH);
        Order pending = ((LSUser) App.getUser_2()).getPendingOrder();
        assertNotNull(pending);
        assertEquals(orderId, pending.getName());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        SyncedShop.sync(SyncedShop.ZURICH);
        LeShopLoginActivity login = login("wrong");
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(dialog);
        assertEquals(login.getString(R.string.authentication_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, App.getUser_2().getSessionId());
    }
}
