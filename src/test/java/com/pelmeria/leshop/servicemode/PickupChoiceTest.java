/*
 * Drives the dashboard's Profile tab under Robolectric, against the TestServer rule, to check
 * pickup mode. The first test walks the whole choice: map, list, store info with phone and photo,
 * then instructions. It waits until the current user's store is set to 502, visits Contact, and
 * switches back to home delivery. The other two tests set up location on a shadowed
 * LocationManager. One checks that the map marks the network's last fix and hands the newest fix
 * to the store list. The other checks that the map registers for updates only while it is open.
 * Steps whose results arrive later are followed by SyncedShop's idle or waitFor calls.
 */
package com.pelmeria.leshop.servicemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.LeShopMainActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.SyncedShop;
import com.pelmeria.leshop.contact.ContactScreenServiceMode;
import com.pelmeria.leshop.servicemode.pickup.PickupInstructionViewController;
import com.pelmeria.leshop.servicemode.pickup.PickupSelectionViewController;
import com.pelmeria.leshop.servicemode.pickup.PickupstoreInfoViewController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import shopserver.TestServer;

/**
 * Profile → Pick-up: the map, its list of the server's two pickup stores, one store chosen (its
 * photo shown), its instructions confirmed; after the sync the store is the user's, and Contact
 * shows its card with a request button, until home delivery is chosen again.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupChoiceTest {
    /**
     * Row of Profile's first list (R.id.list) that opens pickup selection; once a store is chosen
     * the same list is read again, and its row 1 then switches back home instead.
     */
    private static final int MODE_PICKUP_ROW = 1;
    /**
     * Row of Profile's second list (R.id.list2) that opens the Contact screen.
     */
    private static final int INFO_CONTACT = 3;

    /**
     * Starts the server before each test and stops it after, so every test talks to a freshly
     * started server.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void choosingAPickupStoreSetsItOnTheUserAndHomeDeliveryClearsIt() throws Exception {
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        // Opens the pickup selection map; the click on list_mode_view then switches it to its list
        // of stores.
        SyncedShop.tap(dashboard.findViewById(R.id.list), MODE_PICKUP_ROW);
        assertEquals(PickupSelectionViewController.class, profile.getCurrentViewController().getClass());
        dashboard.findViewById(R.id.list_mode_view).performClick();
        SyncedShop.idle();

        ListView stores = dashboard.findViewById(R.id.pickup_stores);
        // Position 1 and id 1 choose the second store; getView builds a row view for that position
        // because performItemClick passes a view on to the item listener.
        stores.performItemClick(stores.getAdapter().getView(1, null, stores), 1, 1);
        SyncedShop.idle();
        assertEquals(PickupstoreInfoViewController.class, profile.getCurrentViewController().getClass());
        // The chosen store reaches the info controller as the Serializable extra "store" of its
        // intent.
        PhysicalStore store = (PhysicalStore) profile.getCurrentViewController().getIntent().getSerializableExtra("store");
        assertEquals("Pick-up Genève Cornavin", store.getName());
        // the info screen's first row shows the store's phone from its page, and its next button goes on
        View info = ((ViewFlipper) profile.getView()).getCurrentView();
        assertEquals("022 700 07 07", ((Button) info.findViewById(R.id.callusbutton)).getText().toString());
        // above it the store's photo, from the server's image under the store's id
        ImageView photo = info.findViewById(R.id.image);
        // The lambda yields null until the image holds a bitmap wider than 64 pixels, so a
        // non-bitmap or narrower drawable keeps the wait going; then the top-left pixel, as an
        // ARGB int, is compared with the expected value.
        assertEquals(0xFFCB4335, (int) SyncedShop.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() > 64 ? ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0) : null));
        SyncedShop.view(info, R.id.button_next).performClick();
        SyncedShop.idle();
        assertEquals(PickupInstructionViewController.class, profile.getCurrentViewController().getClass());
        // After OK the store is set on the user only later, so the next line polls for it instead
        // of asserting at once.
        SyncedShop.findText(((ViewFlipper) profile.getView()).getCurrentView(), "OK").performClick();

        SyncedShop.waitFor(() -> App.getCurrentUser().getStore());
        assertEquals(502, App.getCurrentUser().getStore().getId());
        assertEquals(true, ServiceModeUtil.isPickupMode());

        // back on Profile, whose first row is now the store; its other row switches back home
        SyncedShop.waitFor(() -> profile.getViewControllers().size() == 1 ? Boolean.TRUE : null);
        // Read only once the stack is down to its single root controller, so this is Profile's own
        // page; the test taps this same list again at the end.
        StaticListView modes = ((ViewFlipper) profile.getView()).getCurrentView().findViewById(R.id.list);
        assertNotNull(SyncedShop.findText(modes, "Pick-up: Pick-up Genève Cornavin"));
        // Contact shows the store's card, whose request button opens the contact form
        SyncedShop.tap(((ViewFlipper) profile.getView()).getCurrentView().findViewById(R.id.list2), INFO_CONTACT);
        assertEquals(ContactScreenServiceMode.class, profile.getCurrentViewController().getClass());
        ((ViewFlipper) profile.getView()).getCurrentView().findViewById(R.id.service_mode_email_button).performClick();
        SyncedShop.idle();
        assertEquals(SimpleWebViewController.class, profile.getCurrentViewController().getClass());
        // Two backs pop the web view and then the Contact screen, bringing Profile's page and the
        // modes list read above back into view.
        profile.back();
        profile.back();
        SyncedShop.idle();
        // Row 1 is now home delivery; the lambda below is inverted, so the wait ends once pickup
        // mode is off.
        SyncedShop.tap(modes, 1);
        SyncedShop.waitFor(() -> ServiceModeUtil.isPickupMode() ? null : Boolean.TRUE);
        assertNull(App.getCurrentUser().getStore());
    }

    @Test
    public void myPositionOnTheMapTakesTheNetworksFixAndFollowsTheNextOne() throws Exception {
        // location is granted and on, by the network alone, which knows a fix in Zürich
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the dashboard exists, so the map finds the permission already held when
        // it opens.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With GPS off, the network provider is the only source of fixes.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(47.38, 8.54));
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        SyncedShop.tap(dashboard.findViewById(R.id.list), MODE_PICKUP_ROW);
        SyncedShop.idle();
        dashboard.findViewById(R.id.my_position_view).performClick();
        SyncedShop.idle();
        // the network's last fix is marked on the map as my position
        MapView mapView = ((ViewFlipper) profile.getView()).getCurrentView().findViewById(R.id.map);
        // A one-element array lets the map callback hand the GoogleMap out of the lambda; the idle
        // below runs that callback.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        SyncedShop.idle();
        // Compared with == since the expected latitude is the very double given to fix.
        assertTrue(map[0].getMarkers().stream().anyMatch(marker -> marker.getPosition().latitude == 47.38));
        // the next fix, in Genève, is where the list of stores is reckoned from
        locations.simulateLocation(fix(46.21, 6.14));
        SyncedShop.idle();
        dashboard.findViewById(R.id.list_mode_view).performClick();
        SyncedShop.idle();
        Intent list = profile.getCurrentViewController().getIntent();
        assertEquals("home", list.getStringExtra("isfromfocus"));
        assertEquals(46.21, list.getDoubleExtra("lathome", 0), 0.0001);
    }

    @Test
    public void theMapListensForFixesFromTheGrantUntilItIsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        DashboardActivity dashboard = SyncedShop.dashboard();
        NavigationController profile = SyncedShop.openTab(dashboard, LeShopMainActivity.TAB_ID_SETTINGS);
        SyncedShop.tap(dashboard.findViewById(R.id.list), MODE_PICKUP_ROW);
        SyncedShop.idle();
        // the map asks for the location; granted, it waits for a fix
        AbstractStorePickupMapViewController map = (AbstractStorePickupMapViewController) profile.getCurrentViewController();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, Shadows.shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        // Both grants are needed: the shadow grant makes the permission check pass, and
        // grantLocation delivers the result callback that the activity acts on.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        grantLocation(dashboard);
        // The map controller itself is the registered listener.
        assertTrue(locations.getLocationUpdateListeners().contains(map));
        // closed before the fix, it waits no more, and a later grant leaves it closed
        profile.back();
        SyncedShop.idle();
        assertFalse(locations.getLocationUpdateListeners().contains(map));
        grantLocation(dashboard);
        assertFalse(locations.getLocationUpdateListeners().contains(map));
    }

    /**
     * Robolectric records permission requests without answering them, so the result is delivered
     * by calling onRequestPermissionsResult directly with the activity's own request code.
     */
    private static void grantLocation(DashboardActivity dashboard) {
        dashboard.onRequestPermissionsResult(DashboardActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_GRANTED });
    }

    /**
     * A fix from the network provider, the one provider these tests enable, stamped with the time
     * it is made.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
