/*
 * Binder that hands bound clients the CameraDownloadAndroidService instance so they can call its
 * methods directly.
 */
package com.garteto.camera.service.impl;

import android.os.Binder;

public class DownloadBinder extends Binder {
    final CameraDownloadAndroidService service;

    public DownloadBinder( final CameraDownloadAndroidService service) {
        super();
        this.service = service;
    }

    public CameraDownloadAndroidService getService() {
        return this.service;
    }
}
