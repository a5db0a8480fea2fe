package com.garteto.camera.lru;

import android.os.Build;

/**
 * The system version check the image workers make.
 */
class DeviceVersion {
    static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
