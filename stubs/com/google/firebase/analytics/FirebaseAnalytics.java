/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase is not served here):
 * records and logs each event and user property; sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<String> recorded = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /** One instance for the process; the context is not needed by the stand-in. */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Any name is recorded here; the real SDK drops events with invalid names.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent ").append(name);
        if (params != null) {
            line.append(" {");
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
            line.append(" }");
        }
        record(line.toString());
    }

    public void setUserProperty(String name, String value) {
        record("setUserProperty " + name + "=" + value);
    }

    /** What was logged so far, one line each, oldest first. */
    public synchronized List<String> getRecorded() {
        return new ArrayList<>(recorded);
    }

    private synchronized void record(String line) {
        recorded.add(line);
        Log.i(TAG, line);
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }
}
