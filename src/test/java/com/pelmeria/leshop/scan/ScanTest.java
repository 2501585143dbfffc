/*
 * Drives both scanners of the scan tab against the test server with no camera. A code reaches a
 * screen in one of two ways: typed into its search field and submitted, or as a ScanSession built
 * by reflection and passed to didScan. Product barcodes add their articles to a list, and that
 * list's count line survives an unknown code. A QR code asks for confirmation before a browser is
 * started. The loyalty voucher scanner credits a voucher once and reports a repeated or unknown
 * code as not valid. It still lists a voucher under its code if the field is cleared right after
 * sending.
 */
package com.pelmeria.leshop.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.catalog.LeShopArticleDetailViewController;
import com.pelmeria.leshop.checkout.PendingOrder;
import com.pelmeria.leshop.scan.cumulus.LSScanditCumulusViewController;
import com.pelmeria.scanner.ScanditSDKViewController;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.recognition.Barcode;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.TestServer;

/**
 * The scan tab's two scanners. The picker recognises nothing without the scanner's licence key,
 * which stays empty, so a scanned code is handed to the screen's scan listener as the picker would.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void productBarcodesFindTheirArticlesAndAQrCodeOpensItsUrl() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController scan = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SCAN);
        SyncedShop.clickRow(dashboard, "Product barcode");
        // After clickRow the current controller is the product scanner, cast so that scanned can
        // feed it frames.
        LSScanditSDKViewController scanner = (LSScanditSDKViewController) scan.getCurrentViewController();

        // Typed and scanned codes add to the same list: after one of each, the count line reads 2
        // matching products.
        type(dashboard, "7610000110027");
        SyncedShop.waitFor(() -> SyncedShop.text(dashboard, "Bananen"));
        scanned(scanner, Barcode.SYMBOLOGY_EAN13, "7610000200018");
        SyncedShop.waitFor(() -> SyncedShop.text(dashboard, "Vollmilch"));
        assertNotNull(SyncedShop.text(dashboard, "2 matching products"));
        // An unknown code shows its own message but leaves the list and its count of 2 unchanged.
        type(dashboard, "7610000999998");
        SyncedShop.waitFor(() -> SyncedShop.text(dashboard, "No product found for 7610000999998"));
        assertNotNull(SyncedShop.text(dashboard, "2 matching products"));

        SyncedShop.clickRow(dashboard, "Bananen");
        assertEquals(LeShopArticleDetailViewController.class, scan.getCurrentViewController().getClass());
        // back pops the detail screen, and idle lets the scanner become current again before it is
        // fed the QR code.
        scan.back();
        SyncedShop.idle();

        // a browser is there to open the code's address
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/aktionen"));
        // Registering a ResolveInfo for this exact view intent makes the package manager report an
        // activity that can open the scanned address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(browse, browser);
        scanned(scanner, Barcode.SYMBOLOGY_QR, "www.example.com/aktionen");
        SyncedShop.idle();
        AlertDialog open = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://www.example.com/aktionen", shadowOf(open).getMessage().toString());
        // The positive button starts a view intent whose data must equal the registered intent's
        // address.
        open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SyncedShop.idle();
        assertEquals(browse.getData(), shadowOf(dashboard).getNextStartedActivity().getData());
    }

    @Test
    public void aVoucherIsCreditedOnceAndAnUnknownOneIsNotValid() throws Exception {
        PendingOrder.login();
        DashboardActivity dashboard = SyncedShop.dashboard();
        shadowOf(dashboard.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        NavigationController scan = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SCAN);
        SyncedShop.clickRow(dashboard, "Loyalty voucher");
        LSScanditCumulusViewController scanner = (LSScanditCumulusViewController) scan.getCurrentViewController();

        // typed and sent with the toolbar's Search button: one row, credited
        ((EditText) SyncedShop.view(dashboard.getWindow().getDecorView(), R.id.searchText)).setText("2900000050005");
        // Submitting through search_btn tests the toolbar's path; the type helper submits with the
        // keyboard's Done instead.
        SyncedShop.view(dashboard.getWindow().getDecorView(), R.id.search_btn).performClick();
        SyncedShop.waitFor(() -> SyncedShop.text(dashboard, "Fr. 5.00"));
        // settle runs after the amount appears, so the status text is checked only once the screen
        // has finished updating.
        SyncedShop.settle();
        assertNotNull(SyncedShop.text(dashboard, "The credit was added to your account."));
        assertNull(SyncedShop.text(dashboard, "The loyalty voucher 2900000050005 is not valid."));
        // the same voucher again, now redeemed: the newest row says so, the credited one stays below
        scanned(scanner, Barcode.SYMBOLOGY_EAN13, "2900000050005");
        SyncedShop.waitFor(() -> SyncedShop.text(dashboard, "The loyalty voucher 2900000050005 is not valid."));
        assertNotNull(SyncedShop.text(dashboard, "Last loyalty vouchers transferred"));
        // The screen shows only the newest row's status, so the earlier success message no longer
        // appears.
        assertNull(SyncedShop.text(dashboard, "The credit was added to your account."));
        type(dashboard, "2900000990001");
        SyncedShop.waitFor(() -> SyncedShop.text(dashboard, "The loyalty voucher 2900000990001 is not valid."));
        // An unknown voucher adds no zero-amount row: no Fr. 0.00 appears.
        assertNull(SyncedShop.text(dashboard, "Fr. 0.00"));
    }

    @Test
    public void aVoucherClearedFromTheFieldWhileSentIsListedUnderItsCode() throws Exception {
        PendingOrder.login();
        DashboardActivity dashboard = SyncedShop.dashboard();
        shadowOf(dashboard.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SCAN);
        SyncedShop.clickRow(dashboard, "Loyalty voucher");
        View root = dashboard.getWindow().getDecorView();

        ((EditText) SyncedShop.view(root, R.id.searchText)).setText("2900000100007");
        SyncedShop.view(root, R.id.search_btn).performClick();
        // The clear button is pressed straight after sending, before the credit comes back. The
        // code must not be lost: the row's barcode still shows it when the Fr. 10.00 credit
        // arrives.
        SyncedShop.view(root, R.id.clear_cumulus).performClick();
        SyncedShop.waitFor(() -> SyncedShop.text(dashboard, "Fr. 10.00"));
        assertEquals("2900000100007", ((TextView) SyncedShop.view(root, R.id.barcode)).getText().toString());
    }

    /** Types the code into the scan screen's field and presses the keyboard's Done. */
    private static void type(DashboardActivity dashboard, String code) {
        EditText field = (EditText) SyncedShop.view(dashboard.getWindow().getDecorView(), R.id.searchText);
        field.setText(code);
        // onEditorAction with IME_ACTION_DONE acts like pressing the keyboard's Done, so the
        // field's editor listener submits the code.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** A frame of the camera in which the picker recognised this code, handed to the screen's scan listener. */
    private static void scanned(ScanditSDKViewController scanner, int symbology, String data) throws Exception {
        // The List constructor is made accessible by reflection to build a session holding one
        // Barcode with the given symbology and data. didScan receives that session as it would
        // from the picker.
        Constructor<ScanSession> session = ScanSession.class.getDeclaredConstructor(List.class);
        session.setAccessible(true);
        scanner.didScan(session.newInstance(Collections.singletonList(new Barcode(symbology, data))));
    }
}
