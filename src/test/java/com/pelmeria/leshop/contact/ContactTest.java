/*
 * Opens the Profile tab against the test server and taps its contact row, then checks both buttons
 * on the contact screen. The phone button's label must match the number in the dial intent it
 * starts. The request button must push a web view controller onto the same navigation stack, and
 * that controller's url extra must point at the server's contact path under the de language
 * segment.
 */
package com.pelmeria.leshop.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/**
 * Profile → Contact: the call button dials customer service, the request button opens the contact
 * form of the shop's language.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * Index of the contact row in the profile list list2, as passed to SyncedShop.tap; it must
     * match that row's position in the list.
     */
    private static final int INFO_CONTACT = 3;

    /**
     * The contact url asserted at the end is built on this server's host and port.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void theContactScreenDialsCustomerServiceAndOpensTheRequestForm() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        SyncedShop.tap(dashboard.findViewById(R.id.list2), INFO_CONTACT);
        assertEquals(ContactScreenController.class, profile.getCurrentViewController().getClass());

        assertEquals("0800 000 000", ((TextView) dashboard.findViewById(R.id.phone_button)).getText().toString());
        dashboard.findViewById(R.id.phone_button).performClick();
        // The dial intent is read straight after the click without SyncedShop.idle, unlike the
        // request button's screen change below.
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The data is the label's text after tel:, with its spaces kept: 0800 000 000 becomes
        // tel:0800 000 000.
        assertEquals("tel:0800 000 000", call.getData().toString());

        dashboard.findViewById(R.id.email_button).performClick();
        // idle runs the pending work from the click, so the pushed controller is the current one
        // when it is checked.
        SyncedShop.idle();
        assertEquals(SimpleWebViewController.class, profile.getCurrentViewController().getClass());
        assertEquals("http://127.0.0.1:8765/shop/de/contact", profile.getCurrentViewController().getIntent().getStringExtra("url"));
    }
}
