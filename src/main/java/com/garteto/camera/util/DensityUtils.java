package com.garteto.camera.util;

import android.content.Context;

/**
 * DisplayUtil's conversions under the name some screens use, plus the screen height and dp2px.
 */
public class DensityUtils extends DisplayUtil {

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return com.sysalin.core.SysaLinManager.getInstance().getApplication().getResources()
                .getDisplayMetrics().heightPixels;
    }
}
