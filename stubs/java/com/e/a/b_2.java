/*
 * Stand-in for the analytics SDK's agent, which the app calls under this short name. Nothing is
 * sent anywhere: page views and events are kept in memory and handed on to android.util.Log.
 * a(boolean) debug mode, c(context) init, a/b(String) page start/end, b/a(Context) resume/pause,
 * a(context, event, attributes) an event.
 */
package com.e.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b_2 {

    static final String TAG = "Analytics";
    static boolean debug;
    static boolean initialized;
    static final List<String> records = new ArrayList<>();

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    public static void c(Context context) {
        initialized = true;
        record("init " + a_2.appKey);
    }

    public static void a(String pageName) {
        record("page start " + pageName);
    }

    public static void b(String pageName) {
        record("page end " + pageName);
    }

    public static void b(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void a(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void a(Context context, String event, Map<String, String> attributes) {
        record("event " + event + " " + attributes);
    }

    /**
     * What was recorded so far, oldest first.
     */
    public static synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    static synchronized void record(String line) {
        records.add(line);
        if (debug)
            Log.d(TAG, line);
    }
}
