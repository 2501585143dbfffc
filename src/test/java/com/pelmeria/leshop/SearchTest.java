package com.pelmeria.leshop;

import static com.pelmeria.leshop.SyncedShop.clickRow;
import static com.pelmeria.leshop.SyncedShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/** The dashboard's search field and the options menu's Search: a typed word finds the server's article, and it opens with the articles that go with it; or a department, with its sub-departments. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void aTypedWordFindsTheArticleWithoutItsAccentAndOpensIt() throws Exception {
        Activity dashboard = SyncedShop.dashboard();
        SyncedShop.settle();
        search(dashboard, "apfel");
        // the results' heading is styled text, not its markup
        assertNotNull(SyncedShop.text(dashboard, "All products for \"apfel\""));

        clickRow(dashboard, "Äpfel Gala");
        View root = dashboard.getWindow().getDecorView();
        assertEquals("Äpfel Gala", ((TextView) view(root, R.id.description)).getText().toString());
        assertEquals("Hofgut Sonnenberg", ((TextView) view(root, R.id.brand)).getText().toString());
        assertEquals("CHF 3.80", ((TextView) view(root, R.id.price)).getText().toString());
        // the articles that go with it, of those sold here, under their title
        view(root, R.id.button_goes_width).performClick();
        SyncedShop.settle();
        assertNotNull(SyncedShop.text(dashboard, "Ruchbrot"));
        assertNotNull(SyncedShop.text(dashboard, "Goes with"));
    }

    @Test
    public void aTypedWordFindsADepartmentDeepInTheCatalogAndItsSubDepartments() throws Exception {
        Activity dashboard = SyncedShop.dashboard();
        SyncedShop.settle();
        // "Gemüse" is found first, and left out as a child's child of the catalog's root; the
        // department below it is still listed, with sub-departments
        search(dashboard, "gemüse");
        assertNull(SyncedShop.text(dashboard, "Gemüse"));
        clickRow(dashboard, "Wurzel- & Knollen-Gemüse");
        // its sub-departments in the filter row, after "All", and their articles
        assertNotNull(SyncedShop.text(dashboard, "All"));
        assertNotNull(SyncedShop.text(dashboard, "Wurzelgemüse"));
        assertNotNull(SyncedShop.text(dashboard, "Kartoffeln"));
        assertNotNull(SyncedShop.text(dashboard, "Rüebli"));
    }

    @Test
    public void theOptionsMenusSearchOpensTheSearchScreen() throws Exception {
        Activity dashboard = SyncedShop.dashboard();
        shadowOf(dashboard).clickMenuItem(Menu.FIRST);
        Activity search = Robolectric.buildActivity(LeShopMainActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        SyncedShop.settle();
        ((TextView) view(search.getWindow().getDecorView(), R.id.search_src_text)).setText("apfel");
        SyncedShop.settle();
        assertNotNull(SyncedShop.text(search, "Äpfel Gala"));
    }

    /** Taps the dashboard's search field, which opens the search screen, and types the word there. */
    static void search(Activity dashboard, String word) throws InterruptedException {
        View field = dashboard.findViewById(R.id.search_src_text);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        SyncedShop.settle();
        ((TextView) view(dashboard.getWindow().getDecorView(), R.id.search_src_text)).setText(word);
        SyncedShop.settle();
    }
}
