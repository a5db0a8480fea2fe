package com.garteto.camera.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sysalin.core.SysaLinManager;

/**
 * Converts dp and sp to pixels and reads the screen width, from the display metrics.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return SysaLinManager.getInstance().getApplication().getResources().getDisplayMetrics();
    }

    /** dp times the display density, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** sp times the scaled (font) density of the given context, rounded to the nearest pixel. */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
