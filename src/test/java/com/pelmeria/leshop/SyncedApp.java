package com.pelmeria.leshop;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/** The few ways the catalog, search and basket tests look at and click the screen. */
public final class SyncedApp {
    private SyncedApp() {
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
