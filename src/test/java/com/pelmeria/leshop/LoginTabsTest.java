/*
 * Builds the tabbed login activity over a freshly synced Zurich shop and switches its tabs by
 * clicking each tab's label, found by its text, checking the view that each tab shows. It then
 * logs in from the first tab and waits until the current user is logged in and SyncActivity is
 * started.
 */
package com.pelmeria.leshop;

import static com.pelmeria.leshop.SyncedShop.findText;
import static com.pelmeria.leshop.SyncedShop.idle;
import static com.pelmeria.leshop.SyncedShop.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelmeria.android.App;
import com.pelmeria.android.sync.SyncActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** The tabbed login screen: each tab shows its page, and the login tab logs in with the server's account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTabsTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void eachTabShowsItsPageAndTheLoginTabLogsIn() throws Exception {
        // The sync resets the app and selects the shop before the activity exists, so the login
        // screen opens on synced data.
        SyncedShop.sync(SyncedShop.ZURICH);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();

        // The label is looked up inside the tabs view only, so text of the same value elsewhere on
        // the page cannot match.
        findText(login.findViewById(R.id.tabs), login.getString(R.string.tab_text_2)).performClick();
        idle();
        assertTrue(login.findViewById(R.id.migros_register).isShown());

        findText(login.findViewById(R.id.tabs), login.getString(R.string.tab_text_1)).performClick();
        idle();
        assertTrue(login.findViewById(R.id.loginBtn).isShown());
        ((EditText) login.findViewById(R.id.login_name)).setText("anna");
        ((EditText) login.findViewById(R.id.login_password)).setText("pelmeni");
        login.findViewById(R.id.loginBtn).performClick();
        // waitFor idles the main looper every 25 ms and throws "timed out" after 400 tries, about
        // ten seconds, so a login that never completes fails here.
        waitFor(() -> App.getCurrentUser().isLoggedIn() ? Boolean.TRUE : null);
        // The started intent is polled too, because SyncActivity starts only after the login's
        // answer.
        assertTrue(SyncActivity.class.getName().equals(
                waitFor(() -> shadowOf(login).getNextStartedActivity()).getComponent().getClassName()));
    }
}
