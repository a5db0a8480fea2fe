package com.garteto.camera.constants;

import com.sysalin.core.SysaLinManager;

/**
 * The application id the analytics agent is started with: the app's package name.
 */
public class AppIdProvider {

    public static String getAppId() {
        return SysaLinManager.getInstance().getApplication().getPackageName();
    }
}
