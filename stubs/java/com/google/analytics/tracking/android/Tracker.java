/*
 * Stand-in for Google Analytics v3 (libGoogleAnalyticsServices), which no registry serves.
 * It sends nothing: each hit, with the tracker's fields, is written to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(fields);
        sent.putAll(hit);
        Log.d("Analytics", sent.toString());
    }
}
