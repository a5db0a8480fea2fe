/*
 * Stand-in for ExoPlayer r1's MimeTypes (not served): isVideo / isAudio by the top-level type.
 */
package com.google.android.exoplayer.util;

public final class MimeTypes {
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }
}
