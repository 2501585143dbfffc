// Stand-in for Play services' analytics Tracker: keeps the values set on it and logs each hit together with them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();

    Tracker(String trackingId) {
        values.put("&trackingId", trackingId);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&screen", screenName);
    }

    public void setAppVersion(String version) {
        set("&appVersion", version);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(values);
        sent.putAll(hit);
        Log.d("GoogleAnalytics", "hit " + sent);
    }
}
