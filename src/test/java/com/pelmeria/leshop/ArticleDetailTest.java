package com.pelmeria.leshop;

import static com.pelmeria.leshop.SyncedShop.clickRow;
import static com.pelmeria.leshop.SyncedShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelmeria.ifxshop.R;
import com.pelmeria.leshop.catalog.swipepager.CatalogPagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import shopserver.TestServer;

/** An article of a department list opens in the swipe pager, which swipes on to the next one, and its Goes with opens in the list's tab. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void theListsArticleOpensInThePagerAndASwipeShowsTheNext() throws Exception {
        Activity dashboard = SyncedShop.dashboard();
        Intent started = openInPager(dashboard, "Früchte & Gemüse", "Früchte", "Äpfel Gala");
        Activity pager = Robolectric.buildActivity(CatalogPagerActivity.class, started).setup().get();
        SyncedShop.settle();
        ViewPager viewPager = pager.findViewById(R.id.vpPager);
        assertEquals("Äpfel Gala", shownText(viewPager, R.id.description));
        assertEquals("Fr. 3.80", shownText(viewPager, R.id.price));
        // its picto opens the picto's information, and it has articles that go with it
        ViewGroup pictos = (ViewGroup) view(currentPage(viewPager), R.id.picto_container);
        pictos.getChildAt(0).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(SyncedShop.findText(popup.getContentView(), "Aus biologischer Landwirtschaft, nach den Richtlinien des Bio-Labels angebaut."));
        popup.dismiss();
        assertTrue(view(currentPage(viewPager), R.id.button_goes_width).isShown());

        viewPager.setCurrentItem(1);
        SyncedShop.settle();
        assertEquals("Bananen", shownText(viewPager, R.id.description));
        // the rebate price after the struck-through former one
        assertEquals("Fr. 3.50 2.70", shownText(viewPager, R.id.price));

        // Goes with closes the pager, and the catalog lists the articles that go with the apples
        viewPager.setCurrentItem(0);
        SyncedShop.settle();
        view(currentPage(viewPager), R.id.button_goes_width).performClick();
        assertTrue(pager.isFinishing());
        Shadows.shadowOf(dashboard).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(pager).getResultIntent());
        SyncedShop.settle();
        assertNotNull(SyncedShop.text(dashboard, "Ruchbrot"));
    }

    @Test
    public void aGoesWithOfOneArticleOpensThatArticle() throws Exception {
        // the plait goes with the milk alone, which the catalog's tab shows in its detail
        Activity dashboard = SyncedShop.dashboard();
        Intent started = openInPager(dashboard, "Brot & Backwaren", "Zopf");
        Activity pager = Robolectric.buildActivity(CatalogPagerActivity.class, started).setup().get();
        SyncedShop.settle();
        view(currentPage(pager.findViewById(R.id.vpPager)), R.id.button_goes_width).performClick();
        Shadows.shadowOf(dashboard).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(pager).getResultIntent());
        SyncedShop.settle();
        assertEquals("Vollmilch", ((TextView) view(dashboard.getWindow().getDecorView(), R.id.description)).getText().toString());
    }

    @Test
    public void thePagerRebuiltWithItsActivityShowsItsArticleAgain() throws Exception {
        Activity dashboard = SyncedShop.dashboard();
        Intent started = openInPager(dashboard, "Früchte & Gemüse", "Früchte", "Äpfel Gala");
        ActivityController<CatalogPagerActivity> controller = Robolectric.buildActivity(CatalogPagerActivity.class, started).setup();
        SyncedShop.settle();
        // rebuilt by the framework, as after a rotation, the page shows the article again
        controller.recreate();
        SyncedShop.settle();
        assertEquals("Äpfel Gala", shownText(controller.get().findViewById(R.id.vpPager), R.id.description));
    }

    /** Clicks through all products' rows to the article, and returns the pager's intent that it starts. */
    private static Intent openInPager(Activity dashboard, String... rows) throws InterruptedException {
        SyncedShop.settle();
        ((View) SyncedShop.text(dashboard, "All products").getParent()).findViewById(R.id.icon).performClick();
        SyncedShop.settle();
        for (String row : rows) {
            clickRow(dashboard, row);
        }
        return Shadows.shadowOf(dashboard).getNextStartedActivity();
    }

    /** The text of the view on the pager's current page. */
    private static String shownText(ViewPager viewPager, int id) {
        return ((TextView) view(currentPage(viewPager), id)).getText().toString();
    }

    private static View currentPage(ViewPager viewPager) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            if (page.getLeft() == viewPager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no current page");
    }
}
