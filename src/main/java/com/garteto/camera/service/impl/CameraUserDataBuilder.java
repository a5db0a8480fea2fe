/*
 * Supplies the base user builder's user-data directory by asking FileUtil for the directory named
 * "usr" under the given Android context.
 */
package com.garteto.camera.service.impl;

import android.content.Context;

import com.garteto.camera.domain.BaseUserBuilder;
import com.sysalin.core.util.FileUtil;

import java.io.File;

public class CameraUserDataBuilder extends BaseUserBuilder {

    private Context context;

    public CameraUserDataBuilder(Context context) {
        this.context = context;
    }

    @Override
    public File getUserDataDir() {
        return FileUtil.getDir(context, "usr");
    }

}
