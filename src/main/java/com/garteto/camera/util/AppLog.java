package com.garteto.camera.util;

import android.util.Log;

/**
 * The app's tagged log: each call writes one line under the caller's tag at its level.
 */
public class AppLog {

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

    /** A caught exception worth keeping for tracing: logged with its stack at debug level. */
    public static void logTrace(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }
}
