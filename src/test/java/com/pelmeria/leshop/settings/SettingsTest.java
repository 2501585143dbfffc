/*
 * Runs the dashboard's Profile tab under Robolectric against the TestServer rule. Robolectric only
 * records the activities a screen starts, so each test builds the next activity from the recorded
 * intent. After login that chain is login, then sync, then a new dashboard; after a shop change it
 * is start, sync and dashboard. The other tests check the texts on the about screens and the
 * intents that the legal links fire.
 */
package com.pelmeria.leshop.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.LeShopStartActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.login.LeShopLoginActivity;

import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.TestServer;

/**
 * Profile tab: the login, the shop choice, whose language the restarted app takes on, and the app's infos and the legal links.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Row of Profile's second list (R.id.list2) that opens the shop choice.
     */
    private static final int INFO_LANGUAGE = 1;
    /**
     * Row of the same list that opens the app's infos.
     */
    private static final int INFO_ABOUT_APP = 4;

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void theLoginButtonLogsInAndTheSyncBringsBackTheDashboard() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        dashboard.findViewById(R.id.connexion).performClick();
        // The login activity is built from the intent the dashboard recorded; nothing launches it
        // otherwise.
        Activity login = Robolectric.buildActivity(LeShopLoginActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("anna");
        ((EditText) login.findViewById(R.id.login_password)).setText("pelmeni");
        SyncedShop.text(login, "Log in").performClick();

        // Logging in talks to the server, so the test polls until the login screen has started its
        // next activity, the sync.
        Intent sync = SyncedShop.waitFor(() -> shadowOf(login).getNextStartedActivity());
        Activity syncActivity = Robolectric.buildActivity(SyncActivity.class, sync).setup().get();
        Intent main = SyncedShop.waitFor(() -> shadowOf(syncActivity).getNextStartedActivity());
        DashboardActivity loggedIn = Robolectric.buildActivity(DashboardActivity.class, main).setup().get();
        SyncedShop.openTab(loggedIn, LeShopMainActivity.TAB_ID_SETTINGS);
        // Finding R.id.deconnexion on the new dashboard's Profile is the test's only check that
        // the user is now logged in.
        SyncedShop.view(loggedIn.getWindow().getDecorView(), R.id.deconnexion);
    }

    @Test
    public void choosingTheGenevaShopRestartsTheAppInFrench() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        SyncedShop.tap(dashboard.findViewById(R.id.list2), INFO_LANGUAGE);
        TextView geneva = SyncedShop.findText(dashboard.getWindow().getDecorView(), "Pelmeria Genève");
        // Three getParent calls climb from the shop's text view to the list that holds it, so a
        // change in the row layout's depth breaks this cast; row 1 is tapped, which the assertions
        // below show to be Geneva.
        SyncedShop.tap((StaticListView) geneva.getParent().getParent().getParent(), 1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The dialog's positive button leads to the restart, which shows up as the next started
        // activity once the queue is idle.
        SyncedShop.idle();
        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LeShopStartActivity.class.getName(), restart.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(LeShopStartActivity.class, restart).setup().get();
        Intent sync = SyncedShop.waitFor(() -> shadowOf(start).getNextStartedActivity());
        assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
        Activity syncActivity = Robolectric.buildActivity(SyncActivity.class, sync).setup().get();
        // The default locale is already French before the sync's dashboard is built.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", syncActivity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent main = SyncedShop.waitFor(() -> shadowOf(syncActivity).getNextStartedActivity());
        DashboardActivity genevaDashboard = Robolectric.buildActivity(DashboardActivity.class, main).setup().get();
        assertEquals("Pelmeria Genève", genevaDashboard.getTitle().toString());
        // Geneva's shop id is 2, the same id ShopServerSyncTest uses for it.
        assertEquals(2, App.getSelectedShopId());
    }

    @Test
    public void aboutTheAppShowsTheVersionTheLastSyncAndHowToReachTheShop() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        SyncedShop.tap(dashboard.findViewById(R.id.list2), INFO_ABOUT_APP);
        View infos = ((ViewFlipper) profile.getView()).getCurrentView();
        assertNotNull(SyncedShop.findText(infos, "21.6"));
        // The expected date is built with DateUtil.formatDate from the stored sync timestamp, so
        // it only matches if the screen formats that timestamp the same way.
        String lastSync = DateUtil.formatDate(new Date(App.getResourceAccess().getSyncInfo().getTimeStamp()));
        assertNotNull(SyncedShop.findText(infos, lastSync));

        // Row 2 of the infos list leads to the screen whose links are checked below.
        SyncedShop.tap((StaticListView) infos.findViewById(R.id.list), 2);
        assertEquals(AboutAppViewController.class, profile.getCurrentViewController().getClass());
        // Phone, e-mail and web URL, one per line, the last taken from the app's own string
        // resource.
        assertEquals("0800 000 000\nservice@shop.example\n" + dashboard.getString(R.string.leshop_web_url),
                ((TextView) dashboard.findViewById(R.id.about_leshop_links)).getText().toString());
    }

    @Test
    public void theLegalLinksOpenThePrivacyStatementAndTheTermsInTheShopsLanguage() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        dashboard.findViewById(R.id.textView3).performClick();
        // The legal pages sit under the server's address, with the shop's language, de for the
        // default shop, in the path.
        assertEquals("http://127.0.0.1:8765/shop/de/help/legal/protection", shadowOf(dashboard).getNextStartedActivity().getDataString());
        dashboard.findViewById(R.id.textView).performClick();
        Intent terms = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://127.0.0.1:8765/shop/de/help/legal/cgv", terms.getDataString());
    }
}
