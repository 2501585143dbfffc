package com.pelmeria.leshop.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationActivity;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.CumulusLinkActivity;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.LinkToMigrosLoginActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.basket.BasketViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.DeliveryAddressViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.DeliveryDateViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.OrderAcknowledgeViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.PaymentViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.QuantityDifferenceViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.ReductionViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.SummaryViewController;
import com.pelmeria.leshop.checkout.viewcontrollers.TotalViewController;
import com.pelmeria.leshop.common.period.NewDeliverySlotsPeriodAdapter;
import com.pelmeria.leshop.login.LeShopLoginActivity;
import com.pelmeria.leshop.login.MLoginWebViewActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Anna logged in through the login screen, and her checkout screens up to an order by invoice. */
public final class PendingOrder {
    /** Mineralwasser, CHF 5.20 with VAT: 6 of them are over the minimum of CHF 30 */
    public static final int WATER = 1012;

    private PendingOrder() {
    }

    /** The login screen with anna and that password, its login button pressed. */
    public static LeShopLoginActivity loginWith(String password) {
        LeShopLoginActivity login = Robolectric.buildActivity(LeShopLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("anna");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.loginPressed(null);
        return login;
    }

    /**
     * The partner's page, once the user has signed in there or given up: its redirect, with that
     * answer and the request's state, handed to the login web view's client.
     */
    public static void redirectFromPartner(Activity login, String answer) throws InterruptedException {
        WebView page = login.findViewById(R.id.webView);
        Uri shown = Uri.parse(SyncedShop.waitFor(() -> shadowOf(page).getLastLoadedUrl()));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shown.getQueryParameter("redirect_uri")
                + "?" + answer + "&state=" + shown.getQueryParameter("state"));
    }

    /** The basket tab's continue button pressed on the dashboard. */
    public static void continueFromBasket(DashboardActivity dashboard) throws Exception {
        NavigationController basket = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_BASKET);
        ((BasketViewController) basket.getCurrentViewController()).getBottom().getNextButton().performClick();
    }

    /**
     * From the link screen, the logged-in account linked to the partner's sign-in as signIn; after the
     * migration the login web view opens again, where the user is signed in at the partner already.
     * Returns the CumulusLinkActivity that the sync then opens.
     */
    public static Activity link(Activity linkScreen, String signIn) throws Exception {
        linkScreen.findViewById(R.id.link_your_account).performClick();
        Activity migrate = started(linkScreen, MLoginWebViewActivity.class);
        redirectFromPartner(migrate, "code=" + Uri.encode(signIn));
        Activity login = started(migrate, MLoginWebViewActivity.class);
        redirectFromPartner(login, "code=" + Uri.encode(signIn));
        return started(started(login, SyncActivity.class), CumulusLinkActivity.class);
    }

    /** Syncs the shop, logs in, and follows the login screen on to the sync and the dashboard. */
    public static void login() throws Exception {
        SyncedShop.sync(SyncedShop.ZURICH);
        // the login screen hands on to the sync, which shows the dashboard when it is done
        started(started(loginWith("pelmeni"), SyncActivity.class), DashboardActivity.class);
    }

    /** The basket's water in the checkout, whose activity is returned on its first screen, the total. */
    public static Activity toTotal() throws Exception {
        App.getBasket().addPosition(new ArticlePosition(WATER, 6));
        App.getBasket().save();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // anna links her account at the basket's first continue, then starts again
        continueFromBasket(dashboard);
        Activity cumulus = link(started(dashboard, LinkToMigrosLoginActivity.class), "anna@partner.example");
        cumulus.findViewById(R.id.startShoppingBtn).performClick();
        dashboard = (DashboardActivity) started(cumulus, DashboardActivity.class);
        continueFromBasket(dashboard);
        Activity checkout = started(dashboard, LSCheckoutActivity.class);
        screen(checkout, TotalViewController.class);
        return checkout;
    }

    /** The basket's water through the checkout screens to the payment screen, which is returned. */
    public static Activity toPayment() throws Exception {
        Activity checkout = toTotal();
        screen(checkout, TotalViewController.class).getBottom().getNextButton().performClick();
        screen(checkout, DeliveryAddressViewController.class).getBottom().getNextButton().performClick();
        DeliveryDateViewController date = screen(checkout, DeliveryDateViewController.class);
        View shown = checkout.getWindow().getDecorView();
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 5000);
        // a tap on the first slot offered, in the laid out list
        ListView slots = SyncedShop.waitFor(() -> slotList(shown));
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        date.getBottom().getNextButton().performClick();
        // what the warehouse can't deliver in full is shown first, and continued from
        if (SyncedShop.waitFor(() -> date == current(checkout) ? null : current(checkout)) instanceof QuantityDifferenceViewController) {
            screen(checkout, QuantityDifferenceViewController.class).getBottom().getNextButton().performClick();
        }
        screen(checkout, ReductionViewController.class).getBottom().getNextButton().performClick();
        screen(checkout, PaymentViewController.class);
        return checkout;
    }

    /** From the payment screen, invoice as it is chosen, through the summary to the order confirmation. */
    public static void byInvoice(Activity checkout) throws Exception {
        order(checkout);
        screen(checkout, OrderAcknowledgeViewController.class);
    }

    /** From the payment screen, with the method that is chosen there, through the summary to the order. */
    public static void order(Activity checkout) throws Exception {
        screen(checkout, PaymentViewController.class).getBottom().getNextButton().performClick();
        screen(checkout, SummaryViewController.class);
        ((CheckBox) checkout.findViewById(R.id.checkBox)).setChecked(true);
        screen(checkout, SummaryViewController.class).getBottom().getNextButton().performClick();
    }

    /** Logs in, orders by invoice and syncs: the order is the user's pending order. */
    public static void place() throws Exception {
        login();
        byInvoice(toPayment());
        SyncedShop.sync(SyncedShop.ZURICH);
    }

    /** Waits for the checkout screen of that class. */
    public static <V extends ViewController> V screen(Activity checkout, Class<V> screen) throws Exception {
        Field field = NavigationActivity.class.getDeclaredField("_navigationController");
        field.setAccessible(true);
        NavigationController navigation = (NavigationController) field.get(checkout);
        return screen.cast(SyncedShop.waitFor(() -> screen.isInstance(navigation.getCurrentViewController()) ? navigation.getCurrentViewController() : null));
    }

    private static ViewController current(Activity checkout) {
        try {
            return screen(checkout, ViewController.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    public static Activity started(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        Intent intent = SyncedShop.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
