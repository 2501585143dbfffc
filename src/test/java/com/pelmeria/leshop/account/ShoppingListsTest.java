/*
 * Tests shopping lists in My shop. The first test creates a list from the options menu and adds
 * article 1002 with AddToListDialog. It checks the list's row, its detail and its edit toolbar,
 * then syncs, changes App.DATA_DIR_NAME and syncs again, so the list must come back from the
 * server. tearDown restores the directory name. The second test saves a list on the device, types
 * its name into the dialog and confirms the follow-up dialog, so the article joins that list and
 * no second list is made.
 */
package com.pelmeria.leshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.positionlists.AddToListDialog;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.TestServer;

/**
 * My shop → Lists: a new list from the options menu, an article added to it with the dialog that
 * the article detail shows, the list's detail with its edit toolbar, and the list kept by the server across a new install.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListsTest {
    /** ShoppingListViewController.MENU_NEW */
    private static final int MENU_NEW_LIST = 100;

    @Rule
    public final TestServer server = new TestServer();

    @After
    public void tearDown() {
        // DATA_DIR_NAME is static and outlives a test, so the name changed by the first test is
        // set back to "sync" for the next one.
        App.DATA_DIR_NAME = "sync";
    }

    @Test
    public void aNewListGetsAnArticleShowsItAndComesBackFromTheServer() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController account = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_ACCOUNT);
        // Row 0 of My shop opens the lists screen, whose options menu holds the new-list item.
        SyncedShop.tap(dashboard.findViewById(R.id.myshop_list), 0);

        shadowOf(dashboard).clickMenuItem(MENU_NEW_LIST);
        AlertDialog create = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) create.findViewById(R.id.edit_text)).setText("Woche");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets the new list be created before the add dialog offers the lists.
        SyncedShop.idle();

        new AddToListDialog(dashboard, bananas(), 1024).show();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) add.findViewById(R.id.list_selection)).check(0);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SyncedShop.idle();

        // R.id.list is the lists screen shown now; its first row must be the new list.
        StaticListView lists = dashboard.findViewById(R.id.list);
        assertEquals("Woche", ((TextView) lists.getItem(0).findViewById(R.id.text1)).getText().toString());
        SyncedShop.tap(lists, 0);
        assertEquals(LSListDetailViewController.class, account.getCurrentViewController().getClass());
        SyncedShop.waitFor(() -> SyncedShop.findText(dashboard.getWindow().getDecorView(), "Bananen"));
        // its edit mode's toolbar holds the buttons that the shop's list screen binds
        dashboard.findViewById(R.id.edit_button).performClick();
        // In edit mode the right button is shown, while the basket and list buttons are hidden, as
        // the next asserts check.
        assertTrue(dashboard.findViewById(R.id.right_button).isShown());
        // every position starts selected, so the select button offers to deselect them all
        assertEquals(R.drawable.ls_sel_deselect_all, shadowOf(((Button) dashboard.findViewById(R.id.select_button)).getCompoundDrawables()[1]).getCreatedFromResId());
        assertFalse(dashboard.findViewById(R.id.basket_button).isShown());
        assertFalse(dashboard.findViewById(R.id.list_button).isShown());
        // Done leaves edit mode before the syncs.
        dashboard.findViewById(R.id.done_button).performClick();

        // the next sync uploads the list; a new install's first sync brings it back
        SyncedShop.sync(SyncedShop.ZURICH);
        // With another data directory the next sync starts without the device's lists, so a list
        // found afterwards came from the server.
        App.DATA_DIR_NAME = "another-install";
        SyncedShop.sync(SyncedShop.ZURICH);
        ArrayList<ShoppingList> back = App.getCurrentUser().getLists();
        // Exactly one list comes back, named Woche, whose first position is article 1002.
        assertEquals(1, back.size());
        assertEquals("Woche", back.get(0).getName());
        assertEquals(1002, ((ArticlePosition) back.get(0).getPositions().get(0)).getArticleId());
    }

    @Test
    public void aNewListNamedLikeAnExistingOneAddsToThatOneAfterAsking() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        // The list gets a generated id, joins the user's lists and is saved only on the device,
        // with no sync.
        ShoppingList week = new ShoppingList(App.getIdGenerator().generateShoppingListId());
        week.setName("Woche");
        App.getCurrentUser().getLists().add(week);
        week.save();

        new AddToListDialog(dashboard, bananas(), 1024).show();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.list_name)).setText("Woche");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SyncedShop.idle();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog asks about the existing name. assertNotSame shows it is not the add dialog
        // again.
        assertNotSame(add, ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SyncedShop.idle();

        // Still one list, and count() of 1 shows that the article was added to the existing list.
        assertEquals(1, App.getCurrentUser().getLists().size());
        assertEquals(1, week.count());
    }

    /** The position that the article detail's list button hands to the dialog. */
    private static List<Position> bananas() {
        List<Position> positions = new ArrayList<>();
        // One position of article 1002, quantity 1, made by the resource factory.
        positions.add(App.getResourceAccess().getResourceFactory().createArticlePosition(1002, 1));
        return positions;
    }
}
