/*
 * Stand-in for ExoPlayer r1's Util (not served): SDK_INT and getUserAgent(context, app name).
 */
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Ends with MediaPlayer here, not with the library's ExoPlayerLib version tag.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") MediaPlayer";
    }
}
