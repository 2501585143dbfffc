/*
 * Runs the app from LeShopStartActivity through the shop choice, the login screen and SyncActivity
 * to DashboardActivity, building each next activity from the intent that the one before it
 * started. startAsNewProcess clears what earlier tests left before each test; the test then starts
 * a server on ShopServer.DEFAULT_PORT, or a failing one that answers 500, and stopServers stops
 * whatever is left. waitFor drives the main looper while background work answers, and next checks
 * the started intent's class before building that activity. With screens set, save draws each
 * screen into a PNG, with any dialog centred over the dimmed activity.
 */
package com.pelmeria.leshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.model.User;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.sync.db.DatabaseHelper;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.SearchEngineDatabaseHelper;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;
import com.pelmeria.leshop.login.LeShopLoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import shopserver.ShopServer;
import shopserver.TestServer;

/**
 * The app as it starts from the manifest's launcher against the server stand-in: the shop list,
 * the shop choice, the login screen left by its cancel button, the first sync, and the dashboard
 * whose catalog shows the server's departments. With the system property "screens" set to a
 * folder, each screen reached is saved there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartToDashboardTest {
    /**
     * Null turns save into a no-op and makes startServer always start a new server.
     */
    private static final String SCREENS = System.getProperty("screens");

    /**
     * Null when a test started no server or has already stopped one and cleared the field.
     */
    private ShopServer server;
    /**
     * Tests stop it and clear it before starting the real server on the same port.
     */
    private HttpServer failing;

    /**
     * The app starts as in a new process: what an earlier test left in static fields is dropped,
     * and the databases are opened in this test's data folder. Robolectric's file system reports
     * no free space unless told, and the sync stops below 500 KB.
     */
    @Before
    public void startAsNewProcess() throws Exception {
        App.reset(true);
        App.setDataAvailable(false);
        // Written by reflection with a null target, which Field.set accepts only because the field
        // is static.
        Field anonymous = User.class.getDeclaredField("_isAnonymous");
        anonymous.setAccessible(true);
        anonymous.set(null, false);
        Context context = RuntimeEnvironment.getApplication();
        String dataDir = App.getDataDirectory().getAbsolutePath();
        // forceInitializeInstance replaces managers bound to an earlier test's files with helpers
        // for this data folder and sync version.
        DatabaseManager.forceInitializeInstance(new DatabaseHelper(context, dataDir, App.getSyncVersion()));
        SearchEngineDatabaseManager.forceInitializeInstance(new SearchEngineDatabaseHelper(context, dataDir, App.getSyncVersion()));
        // Total, free and available blocks for the data folder, so the sync's free-space check
        // passes.
        ShadowStatFs.registerStats(dataDir, 1000000, 500000, 500000);
    }

    @After
    public void stopServers() {
        if (server != null) {
            server.stop();
        }
        if (failing != null) {
            // stop(0) closes the server at once, without waiting for open exchanges.
            failing.stop(0);
        }
    }

    /**
     * The screens run may use a server that the README's command started; tests start their own.
     */
    private void startServer() throws Exception {
        // Only the screens run probes the port. A successful connect means a server is already
        // listening, so server stays null and stopServers leaves that server running.
        if (SCREENS != null) {
            try (Socket socket = new Socket("127.0.0.1", ShopServer.DEFAULT_PORT)) {
                return;
            } catch (IOException notRunning) {
                // start one below
            }
        }
        server = TestServer.start();
    }

    @Test
    public void launcherToDashboard() throws Exception {
        startServer();
        // next polls for the intent that the login screen starts after cancel and builds
        // SyncActivity from it.
        Activity sync = next(chooseShopAndSkipLogin(), SyncActivity.class);
        save("3-sync", sync, null);
        Activity dashboard = next(sync, DashboardActivity.class);
        View decor = dashboard.getWindow().getDecorView();
        // find returns null until the label is shown, so it is polled rather than checked once.
        assertNotNull(waitFor(() -> find(decor, dashboard.getString(R.string.all_products))));
        save("4-dashboard", dashboard, null);

        // Looked up again; the icon in the label's parent opens the catalog.
        View allProducts = find(decor, dashboard.getString(R.string.all_products));
        ((ViewGroup) allProducts.getParent()).findViewById(R.id.icon).performClick();
        assertNotNull("catalog shows the departments", waitFor(() -> find(decor, "Früchte & Gemüse")));
        save("5-catalog", dashboard, null);
    }

    /** A sync that finds another shop list than the last one asks whether to choose the shop again. */
    @Test
    public void aChangedShopListAsksToChooseTheShopAgain() throws Exception {
        server = TestServer.start();
        Activity sync = next(chooseShopAndSkipLogin(), SyncActivity.class);
        next(sync, DashboardActivity.class);
        // A specifier hash different from the one the server's list gives, saved to the user,
        // makes the next sync see a changed list.
        App.getCurrentUser().setShopSpecifierHash(1);
        App.getCurrentUser().save();
        // A new SyncActivity built from the first one's intent, as when the sync starts again.
        Activity again = Robolectric.buildActivity(SyncActivity.class, sync.getIntent()).setup().get();
        String question = again.getString(R.string.change_shop_confirm);
        // The latest dialog may still be an earlier one, so the dialog must be showing and its
        // message must equal the confirm string.
        assertNotNull("shops changed dialog", waitFor(() -> {
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() && question.equals(String.valueOf(shadowOf(latest).getMessage())) ? latest : null;
        }));
    }

    @Test
    public void shopListFailureOffersRetry() throws Exception {
        // Bound before the start activity is built, so its first shop-list request gets 500.
        failing = failingServer();
        Activity start = Robolectric.buildActivity(LeShopStartActivity.class).setup().get();
        // This waitFor returns null after its last try, so a dialog that never shows reaches the
        // assertion with a message.
        AlertDialog error = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull("error dialog", error);
        assertEquals(start.getString(R.string.retry), error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Stopped and cleared first, so the port is free for TestServer.start and stopServers does
        // not stop it twice.
        failing.stop(0);
        failing = null;
        server = TestServer.start();
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the error, the shop choice that the retry leads to.
        AlertDialog shops = waitFor(() -> {
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return latest != error ? latest : null;
        });
        assertNotNull("shop choice after retry", shops);
        assertEquals(2, shops.getListView().getAdapter().getCount());
    }

    @Test
    public void failedFirstSyncOffersOnlyRetry() throws Exception {
        server = TestServer.start();
        Activity login = chooseShopAndSkipLogin();
        // Stopped only after the shop choice, so the list loads but the first sync meets the
        // failing server.
        server.stop();
        server = null;
        failing = failingServer();
        Activity sync = next(login, SyncActivity.class);
        AlertDialog error = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull("sync error dialog", error);
        assertEquals(sync.getString(R.string.retry), error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // With the negative button gone, retry is the only choice.
        assertEquals(View.GONE, error.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Nothing is started while the error is shown.
        assertNull(shadowOf(sync).getNextStartedActivity());

        failing.stop(0);
        failing = null;
        server = TestServer.start();
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry against the working server finishes the sync and starts the dashboard.
        next(sync, DashboardActivity.class);
    }

    /**
     * From the launcher: the two shops of the server, the second chosen, and the login screen that
     * a new user sees, left by its cancel button. Returns the login screen.
     */
    private Activity chooseShopAndSkipLogin() throws Exception {
        Activity start = Robolectric.buildActivity(LeShopStartActivity.class).setup().get();
        AlertDialog shops = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull("shop choice", shops);
        save("1-shop-choice", start, shops);
        ListView list = shops.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Pelmeria Zürich", list.getAdapter().getItem(0));
        assertEquals("Pelmeria Genève", list.getAdapter().getItem(1));
        // Position 1 is the second shop. The item click selects it and the positive button
        // confirms it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shops.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so the confirmation's posted work runs before the selected id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, App.getCurrentUser().getSelectedShopId());

        Activity login = next(start, LeShopLoginActivity.class);
        save("2-login", login, null);
        // Cancel is found by its shown text; the intent it starts is what callers pass to next.
        find(login.getWindow().getDecorView(), login.getString(R.string.cancel)).performClick();
        return login;
    }

    /**
     * A server on the app's port that answers every request with 500.
     */
    private static HttpServer failingServer() throws Exception {
        // Retries every 500 ms while the port is still held, for example by a server just stopped.
        // At i = 120, after 121 tries and about a minute of sleeping, the BindException is
        // rethrown.
        for (int i = 0; ; i++) {
            try {
                HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", ShopServer.DEFAULT_PORT), 0);
                failing.createContext("/", exchange -> {
                    // A length of -1 sends no body, and close ends the response.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                });
                failing.start();
                return failing;
            } catch (BindException busy) {
                if (i >= 120) throw busy;
                Thread.sleep(500);
            }
        }
    }

    /**
     * Fails if nothing started or a different class started. Idling after setup lets work posted
     * by the new activity run before it is used.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Up to 600 polls 25 ms apart, at least 15 seconds. Unlike SyncedShop.waitFor it returns null
     * on timeout, so callers assert on the result.
     */
    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null) return t;
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * The shown view whose text is text, or null.
     */
    private static View find(View view, String text) {
        // Checks only this view's own flag, but since the search starts at the decor, a hidden
        // ancestor stops the descent as well.
        if (view.getVisibility() != View.VISIBLE) return null;
        // getText is compared as a String, so styled text matches by its characters alone.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, in child order; the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void save(String name, Activity activity, Dialog dialog) throws IOException {
        if (SCREENS == null) return;
        View decor = activity.getWindow().getDecorView();
        // Sized from the laid-out decor; a width or height of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Black at alpha 0x80 dims the activity by half before the dialog is drawn.
            canvas.drawARGB(0x80, 0, 0, 0);
            // Centres the dialog: for a 1080x1920 bitmap and a 900x600 dialog window, the origin
            // moves to (90, 660).
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(SCREENS, name + ".png");
        // Creates the screens folder when it is missing; if that fails, opening the stream throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
