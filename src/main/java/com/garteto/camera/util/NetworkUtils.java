package com.garteto.camera.util;

/**
 * NetworkUtil's checks under the name some screens use.
 */
public class NetworkUtils extends NetworkUtil {

    public static boolean isNetworkAvailable() {
        return hasActiveNetwork();
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }
}
