/*
 * Drives the dashboard's catalog after a fresh sync. Each test opens an entry by clicking the icon
 * beside the entry's label, walks down department rows with SyncedShop.clickRow, and checks rows
 * that it finds by their shown text. Every click and Back press is followed by settle, so the
 * background loaders fill the lists before the next lookup. One test logs in first and builds a
 * new dashboard, so the popups of the logged-in account's segments appear.
 */
package com.pelmeria.leshop;

import static com.pelmeria.leshop.SyncedShop.clickRow;
import static com.pelmeria.leshop.SyncedShop.text;
import static com.pelmeria.leshop.SyncedShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;
import com.pelmeria.leshop.checkout.PendingOrder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/** The dashboard's catalog entries, down to the server's articles and their prices and back, and the delivery-fee popups of an account's segment. */
@RunWith(RobolectricTestRunner.class)
public class CatalogBrowseTest {
    /**
     * As a JUnit rule it wraps each test method, including the setUp that runs before it.
     */
    @Rule
    public final TestServer server = new TestServer();
    /**
     * Set in setUp and replaced by the login test, because openEntry and rowOf search this
     * activity's window.
     */
    private Activity dashboard;

    @Before
    public void setUp() throws Exception {
        // dashboard() resets the app, syncs shop ZURICH and builds DashboardActivity. settle then
        // lets the loaders fill the entries before any text is looked up.
        dashboard = SyncedShop.dashboard();
        SyncedShop.settle();
    }

    @Test
    public void allProductsLeadThroughTheDepartmentsToPricedArticles() throws Exception {
        openEntry("All products");
        clickRow(dashboard, "Früchte & Gemüse");
        clickRow(dashboard, "Früchte");
        // The row is fetched once, so the price read by id comes from this article's row and not
        // from another one.
        View row = rowOf("Äpfel Gala");
        // 3.70 without VAT, 2.6 % VAT
        assertEquals("CHF 3.80", ((TextView) view(row, R.id.price)).getText().toString());
        // Back returns to the department above, with its sub-departments
        dashboard.onBackPressed();
        SyncedShop.settle();
        // Once Back has settled, the articles are gone and the sub-department Gemüse of Früchte &
        // Gemüse shows instead.
        assertNull(text(dashboard, "Äpfel Gala"));
        assertNotNull(text(dashboard, "Gemüse"));
        // A second Back reaches the top departments.
        dashboard.onBackPressed();
        SyncedShop.settle();
        assertNotNull(text(dashboard, "Milchprodukte & Eier"));
    }

    @Test
    public void specialOffersListOnlyRebatedArticlesWithTheFormerPrice() throws Exception {
        openEntry("Special offers");
        clickRow(dashboard, "Früchte & Gemüse");
        View row = rowOf("Bananen");
        assertEquals("CHF 2.70", ((TextView) view(row, R.id.price)).getText().toString());
        // The old price is read from the same row as the new one, so both belong to Bananen.
        assertEquals("CHF 3.50", ((TextView) view(row, R.id.old_price)).getText().toString());
        // listed in the promotion too, but without a rebate
        assertNull(text(dashboard, "Äpfel Gala"));
        // Back returns to the promotions' sub-departments
        dashboard.onBackPressed();
        SyncedShop.settle();
        assertNotNull(text(dashboard, "Diese Woche"));
    }

    @Test
    public void organicAndOwnBrandShowTheirDepartments() throws Exception {
        openEntry("Organic");
        assertNotNull(text(dashboard, "Bio-Früchte & -Gemüse"));
        // the own brand through the catalog's top menu
        view(dashboard.getWindow().getDecorView(), R.id.migros).performClick();
        SyncedShop.settle();
        // Pelmeria is a row of the list that the top menu's button opens; clicking it lists that
        // brand's articles.
        clickRow(dashboard, "Pelmeria");
        assertNotNull(rowOf("Vollmilch"));
        // listed, but not sold in Zurich
        assertNull(text(dashboard, "Emmentaler"));
    }

    @Test
    public void anAccountsSegmentWithoutADeliveryPassShowsTheDeliveryFeePopups() throws Exception {
        // Login happens before a new dashboard is built; the dashboard from setUp was built before
        // it.
        PendingOrder.login();
        dashboard = SyncedShop.dashboard();
        SyncedShop.settle();
        openEntry("All products");
        // anna's segments: TEST-3 and RHEINFELDEN-1
        assertNotNull(text(dashboard, "Delivery from CHF 3.90!"));
        assertNotNull(text(dashboard, "The store is being renovated."));
        // button4 closes only the delivery-fee popup; the renovation message stays, so each popup
        // closes on its own.
        view(dashboard.getWindow().getDecorView(), R.id.button4).performClick();
        assertNull(text(dashboard, "Delivery from CHF 3.90!"));
        assertNotNull(text(dashboard, "The store is being renovated."));
    }

    /**
     * Clicks the icon in the label's parent, not the label itself. If the label is not shown, text
     * returns null and the getParent call throws a NullPointerException.
     */
    private void openEntry(String label) throws InterruptedException {
        View icon = ((View) text(dashboard, label).getParent()).findViewById(R.id.icon);
        icon.performClick();
        SyncedShop.settle();
    }

    /**
     * The name view's grandparent is the row that holds both the name and its price.
     */
    private View rowOf(String name) {
        TextView nameView = text(dashboard, name);
        // A missing article fails with its name in the message instead of failing later on a null
        // parent.
        assertNotNull("no article " + name, nameView);
        return (View) nameView.getParent().getParent();
    }
}
