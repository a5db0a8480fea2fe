package com.garteto.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

/**
 * The state of the device's active network, read from ConnectivityManager.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) SysaLinManager.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when there is an active network that is available. */
    public static boolean hasActiveNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    /** True when the active network is connected. */
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when transfers can go out now: the active network is connected, and not mobile data while uploads are Wi-Fi only. */
    public static boolean canUseNetwork() {
        return isConnected() && !(isMobileConnected() && ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).isUploadOnlyInWifi());
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
