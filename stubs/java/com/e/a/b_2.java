/*
 * Stand-in for the analytics SDK's agent under this short name (not served). It sends
 * nothing: it records locally, to the log (tag "Analytics"), page starts and ends with their
 * durations, activity resume/pause, and events with their attributes. a(debug) logs them at
 * debug instead of info level; c(context) starts it for the app.
 */
package com.e.a;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static final String TAG = "Analytics";
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static final Map<String, Long> activityStarts = new HashMap<>();
    private static volatile boolean debug;

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    public static void c(Context context) {
        record("start " + context.getPackageName() + " key=" + a_2.appKey);
    }

    public static synchronized void a(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
        record("page start " + page);
    }

    public static synchronized void b(String page) {
        Long start = pageStarts.remove(page);
        record("page end " + page + (start != null ? " after " + (SystemClock.elapsedRealtime() - start) + " ms" : ""));
    }

    public static synchronized void b(Context context) {
        activityStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
        record("resume " + context.getClass().getSimpleName());
    }

    public static synchronized void a(Context context) {
        Long start = activityStarts.remove(context.getClass().getName());
        record("pause " + context.getClass().getSimpleName()
                + (start != null ? " after " + (SystemClock.elapsedRealtime() - start) + " ms" : ""));
    }

    public static void a(Context context, String event, HashMap<String, String> attributes) {
        record("event " + event + " " + attributes);
    }

    private static void record(String line) {
        Log.println(debug ? Log.DEBUG : Log.INFO, TAG, line);
    }
}
