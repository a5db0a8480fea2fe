package com.garteto.camera.util;

import android.os.Build;

/**
 * Checks of the running Android version for features the screens use.
 */
public class DeviceUtils {

    /** Jelly Bean (API 16) or later: removeOnGlobalLayoutListener, setBackground and the like. */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanOrHigher() {
        return hasJellyBean();
    }

    public static boolean isJellyBeanOrLater() {
        return hasJellyBean();
    }

    public static boolean isJellyBeanOrAbove() {
        return hasJellyBean();
    }

    public static boolean isApi16OrLater() {
        return hasJellyBean();
    }

    /** Immersive full screen (hidden system bars, swipe to reveal) came with KitKat (API 19). */
    public static boolean isFullScreenSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isImmersiveMode() {
        return isFullScreenSupported();
    }
}
