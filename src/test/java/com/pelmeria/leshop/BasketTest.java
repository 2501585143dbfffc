package com.pelmeria.leshop;

import static com.pelmeria.leshop.SyncedShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.ifxshop.R;

import net.galrelio.manacalc.NumberPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.TestServer;

/**
 * An article added from its detail, its quantity changed in the dialog, shown in the basket tab; a
 * tobacco article in the basket is offered for removal.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {
    private static final int APPLES = 1001;
    private static final int CIGARILLOS = 1013;

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void anAddedArticleTakesTheChangedQuantityIntoTheBasket() throws Exception {
        Activity dashboard = SyncedShop.dashboard();
        SyncedShop.settle();
        SearchTest.search(dashboard, "apfel");
        SyncedShop.clickRow(dashboard, "Äpfel Gala");
        View addToBasket = view(dashboard.getWindow().getDecorView(), R.id.add_to_basket_button);
        addToBasket.performClick();
        SyncedShop.settle();
        // once in the basket, the button opens the quantity dialog
        addToBasket.performClick();
        SyncedShop.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).valueText.setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SyncedShop.settle();

        App.getTabHost().setCurrentTab(LeShopMainActivity.TAB_ID_BASKET);
        SyncedShop.settle();
        TextView name = SyncedShop.text(dashboard, "Äpfel Gala");
        assertNotNull(name);
        View row = (View) name.getParent().getParent();
        assertEquals("3", ((TextView) view(row, R.id.button)).getText().toString());
        // the basket's total on its tab: 3 x 3.80
        assertNotNull(SyncedShop.text(dashboard, "CHF 11.40"));
        // appearing, the basket shows one list and one bar, not another pair on top of the former
        assertEquals(2, ((ViewGroup) row.getParent().getParent().getParent()).getChildCount());
    }

    @Test
    public void tobaccoInTheBasketIsOfferedForRemoval() throws Exception {
        SyncedShop.dashboard();
        App.getBasket().addPosition(new ArticlePosition(APPLES, 1));
        App.getBasket().addPosition(new ArticlePosition(CIGARILLOS, 1));
        App.getBasket().save();
        // the basket shows the tobacco guard as it appears; its remove button keeps the other articles
        App.getTabHost().setCurrentTab(LeShopMainActivity.TAB_ID_BASKET);
        SyncedShop.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_remove).performClick();
        assertNull(App.getBasket().getPosition(CIGARILLOS));
        assertNotNull(App.getBasket().getPosition(APPLES));
    }
}
