// Stand-in for Play services' Google Analytics: makes the Trackers; there is no collection server, so a hit goes to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Nothing waits here: each hit is logged when it is sent. */
    public void dispatchLocalHits() {
    }
}
