package com.pelmeria.leshop.login;

import static com.pelmeria.leshop.checkout.PendingOrder.redirectFromPartner;
import static com.pelmeria.leshop.checkout.PendingOrder.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.viewcontrollers.DeliveryFeeViewController;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.lists.OriginEnum;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.AccountAlreadyLinkedActivity;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopStartActivity;
import com.pelmeria.leshop.LinkToMigrosLoginActivity;
import com.pelmeria.leshop.LoginActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.checkout.LSCheckoutActivity;
import com.pelmeria.leshop.checkout.PendingOrder;
import com.pelmeria.leshop.migrosWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/**
 * The partner's sign-in through its stand-in: anna, sent from the basket to the link screen, links
 * her account and is shown her loyalty card page, whose buttons act, and her password alone is refused after that; with the
 * m-login flag on, the login screen's partner button logs in the account linked to the sign-in,
 * boris, whose delivery pass his checkout shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerSignInTest {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void annaLinksHerAccountFromTheBasket() throws Exception {
        PendingOrder.login();
        App.getBasket().addPosition(new ArticlePosition(PendingOrder.WATER, 6));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        PendingOrder.continueFromBasket(dashboard);
        Activity cumulus = PendingOrder.link(started(dashboard, LinkToMigrosLoginActivity.class), "anna@partner.example");

        cumulus.findViewById(R.id.cumulusBtn).performClick();
        Intent cumulusPage = shadowOf(cumulus).getNextStartedActivity();
        assertEquals(migrosWebviewActivity.class.getName(), cumulusPage.getComponent().getClassName());
        assertTrue(cumulusPage.getStringExtra("source_link").startsWith(cumulus.getString(R.string.cumulusLinkUrl)));
        cumulus.findViewById(R.id.startShoppingBtn).performClick();
        started(cumulus, DashboardActivity.class);

        started(PendingOrder.loginWith("pelmeni"), AccountAlreadyLinkedActivity.class);
    }

    @Test
    public void withTheFlagOnTheLoginScreenLogsInWithThePartner() throws Exception {
        server.switchOn("m-login");
        SyncedShop.sync(SyncedShop.ZURICH);
        Activity login = started(Robolectric.buildActivity(LeShopStartActivity.class).setup().get(), LoginActivity.class);

        // the partner's page failing shows its status; the user gives up at that page
        Activity partner = partner(login);
        httpError(partner, true, 503, "Service Unavailable");
        assertEquals("503 Service Unavailable", ((TextView) partner.findViewById(R.id.errorText)).getText().toString());
        redirectFromPartner(partner, "error=access_denied&error_description=cancelled");
        assertEquals("cancelled", ((TextView) partner.findViewById(R.id.errorText)).getText().toString());

        // a sign-in that no account is linked to completes its profile
        Activity unlinked = partner(login);
        redirectFromPartner(unlinked, "code=nobody%40partner.example");
        Intent profile = SyncedShop.waitFor(() -> shadowOf(unlinked).getNextStartedActivity());
        assertEquals(migrosWebviewActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("source_link").endsWith("completeprofile"));

        // an icon of the page that fails leaves the page to sign in on
        Activity linked = partner(login);
        httpError(linked, false, 404, "Not Found");
        redirectFromPartner(linked, "code=boris%40partner.example");
        DashboardActivity dashboard = (DashboardActivity) started(started(linked, SyncActivity.class), DashboardActivity.class);
        assertEquals("boris", App.getCurrentUser().getUsername());
        assertTrue(App.getCurrentUser().isLoggedIn());

        // boris has a delivery pass: his checkout's total delivers free, and the fee's screen tells of the pass
        ListUtil.addToBasket(PendingOrder.WATER, 6, 1024, OriginEnum.PRODUCT.getOriginCode(), "112001");
        PendingOrder.continueFromBasket(dashboard);
        Activity checkout = started(dashboard, LSCheckoutActivity.class);
        View row = (View) SyncedShop.waitFor(() -> SyncedShop.text(checkout, checkout.getString(R.string.delivery_fee))).getParent();
        assertNotNull(SyncedShop.findText(row, checkout.getString(R.string.free)));
        row.findViewById(R.id.button).performClick();
        PendingOrder.screen(checkout, DeliveryFeeViewController.class);
        assertNotNull(SyncedShop.text(checkout, checkout.getString(R.string.delivery_pass_info)));
    }

    /** The partner's page reporting an HTTP error, for the page itself or for one of its resources. */
    private static void httpError(Activity login, boolean mainFrame, int status, String reason) {
        WebView page = login.findViewById(R.id.webView);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page.getUrl()); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, request,
                new WebResourceResponse("text/html", "UTF-8", status, reason, new HashMap<>(), null));
    }

    private static Activity partner(Activity login) throws Exception {
        login.findViewById(R.id.mlogin_btn).performClick();
        return started(login, MLoginWebViewActivity.class);
    }
}
