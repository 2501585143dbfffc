package com.pelmeria.leshop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.MainActivity;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.sync.SyncRequest;
import com.pelmeria.android.sync.db.DatabaseHelper;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.SearchEngineDatabaseHelper;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app as SyncActivity leaves it: a shop chosen and synced against the server stand-in, then
 * DashboardActivity shown. Each test gets fresh files, so the app's caches are dropped first.
 */
public final class SyncedShop {
    public static final int ZURICH = 3;

    private SyncedShop() {
    }

    public static void sync(int shopId) throws InterruptedException {
        App app = (App) RuntimeEnvironment.getApplication();
        App.reset(true);
        String dir = App.getDataDirectory().getAbsolutePath();
        // a device with room for the data, as SyncActivity checks before it syncs
        ShadowStatFs.registerStats(dir, 1000000, 500000, 500000);
        DatabaseManager.forceInitializeInstance(new DatabaseHelper(app, dir, App.getSyncVersion()));
        SearchEngineDatabaseManager.forceInitializeInstance(new SearchEngineDatabaseHelper(app, dir, App.getSyncVersion()));
        App.getResourceAccess();
        App.setSelectedShopId(shopId);
        boolean[] done = new boolean[1];
        new SyncRequest(app, new IFXSyncListener() {
            @Override public void syncDataAvailable() { }
            @Override public void doesSync(int type) { }
            @Override public void willSync(int type, int reason) { }
            @Override public void setSyncProgress(float progress) { }
            @Override public void syncFailed(IFXError error) { throw new AssertionError("sync failed: " + error.getMessage()); }
            @Override public void syncFinished() { done[0] = true; }
        }, false).execute();
        waitFor(() -> done[0] ? Boolean.TRUE : null);
        App.onSyncFinished();
        App.setDataAvailable(true);
    }

    public static DashboardActivity dashboard() throws InterruptedException {
        sync(ZURICH);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The navigation controller of one of MainActivity's tabs, after a click on that tab. */
    public static NavigationController openTab(DashboardActivity activity, int tab) throws Exception {
        activity.getTabHost().getTabWidget().getChildAt(tab).performClick();
        idle();
        Field field = MainActivity.class.getDeclaredField("_navControllers");
        field.setAccessible(true);
        return ((NavigationController[]) field.get(activity))[tab];
    }

    /** A tap on a row of one of the app's StaticListViews, as its own touch handling reads it. */
    public static void tap(StaticListView list, int position) {
        View row = list.getItem(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first TextView under view that shows text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until what gives non-null, for up to ten seconds. */
    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            T t = what.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper while the app's background loaders finish. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The shown text view with this text, or null. */
    public static TextView text(Activity activity, String text) {
        return (TextView) find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The shown view with this id. */
    public static View view(View root, int id) {
        View view = find(root, v -> v.getId() == id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        return view;
    }

    /** Clicks the list row that shows this text, as a tap on it does. */
    public static View clickRow(Activity activity, String text) throws InterruptedException {
        View row = text(activity, text);
        assertNotNull("no row " + text, row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
        return row;
    }

    private interface Match {
        boolean matches(View view);
    }

    private static View find(View view, Match match) {
        if (!view.isShown()) {
            return null;
        }
        if (match.matches(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
