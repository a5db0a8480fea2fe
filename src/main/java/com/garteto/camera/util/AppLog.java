package com.garteto.camera.util;

import android.util.Log;

/**
 * The app's log calls: a tag, a message and, for warnings, errors and traces, the throwable.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logTrace(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }
}
