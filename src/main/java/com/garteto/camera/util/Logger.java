/*
 * Static tagged logging that hands each call straight to AppLog, one AppLog method per level; log
 * and info both write info lines.
 */
package com.garteto.camera.util;

/**
 * The tagged static log some services and screens write to; lines go to AppLog.
 */
public class Logger {

    public static void log(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void debug(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    /**
     * With a throwable, debug goes to AppLog's trace output, not its debug output.
     */
    public static void debug(String tag, String message, Throwable t) {
        AppLog.logTrace(tag, message, t);
    }

    public static void info(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        AppLog.logError(tag, message, t);
    }

    /**
     * The message is the throwable's string form, or "null" when t is null.
     */
    public static void error(String tag, Throwable t) {
        AppLog.logError(tag, String.valueOf(t), t);
    }

    public static void logError(String tag, String message, Throwable t) {
        AppLog.logError(tag, message, t);
    }
}
