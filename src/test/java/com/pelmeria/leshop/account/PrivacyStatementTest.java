/*
 * Checks that refusing the privacy statement in the sync after the login logs the user out. The
 * server's statement status for the account is cleared and the shop synced. The SyncActivity
 * started by the login is built from its intent, and its button6 is pressed. The user must end
 * logged out with a null session id.
 */
package com.pelmeria.leshop.account;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.checkout.PendingOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/** After the login, the sync shows the privacy statement: Refuse logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyStatementTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void refusingThePrivacyStatementLogsOut() throws Exception {
        // anna has not accepted the current statement yet
        server.data().account("anna").privacyStatementStatus = null;
        SyncedShop.sync(SyncedShop.ZURICH);
        // The login starts the sync activity asynchronously, so its intent is waited for.
        Intent intent = SyncedShop.waitFor(() -> shadowOf(PendingOrder.loginWith("pelmeni")).getNextStartedActivity());
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, intent).setup().get();
        // The button appears only once the sync shows the statement, hence the wait.
        SyncedShop.waitFor(() -> sync.<View>findViewById(R.id.button6)).performClick();
        SyncedShop.waitFor(() -> App.getCurrentUser().isLoggedIn() ? null : Boolean.TRUE);
        assertNull(App.getCurrentUser().getSessionId());
    }
}
