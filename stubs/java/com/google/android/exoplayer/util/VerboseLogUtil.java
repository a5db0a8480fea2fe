/*
 * Stand-in for ExoPlayer r1's VerboseLogUtil (not served): the switch for verbose logging of
 * all tags.
 */
package com.google.android.exoplayer.util;

public final class VerboseLogUtil {
    private static volatile boolean enableAllTags;

    public static void setEnableAllTags(boolean enable) {
        enableAllTags = enable;
    }

    public static boolean areAllTagsEnabled() {
        return enableAllTags;
    }
}
