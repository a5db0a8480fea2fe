/*
 * Client-side DownloadService that starts and binds CameraDownloadAndroidService when it is
 * created, then forwards download and cancel to it. The service field is filled from the binder in
 * onServiceConnected and cleared on disconnect, so it is null until the connection arrives. The
 * base service's listener learns the outcome through SysaLinManager.post: onLoaded on connect,
 * after which the listener is cleared, or onFailed on disconnect.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.garteto.camera.service.DownloadCallback;
import com.garteto.camera.service.DownloadService;

public class CameraDownloadClient extends BaseService implements DownloadService {
    CameraDownloadAndroidService service;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            CameraDownloadClient.this.service = ((DownloadBinder) service).getService();
            // The listener is cleared inside the posted runnable after onLoaded, so a disconnect
            // after that point finds no listener and reports nothing.
            if (CameraDownloadClient.this.getListener() != null) {
                SysaLinManager.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        CameraDownloadClient.this.getListener().onLoaded(CameraDownloadClient.this);
                        CameraDownloadClient.this.setListener(null);
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            CameraDownloadClient.this.service = null;
            if (CameraDownloadClient.this.getListener() != null) {
                SysaLinManager.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        CameraDownloadClient.this.getListener().onFailed(CameraDownloadClient.this, new Throwable("bind service failed"));
                    }
                });
            }

        }

    };

    public CameraDownloadClient(final Application application, final ServiceConfig config) {
        super(application, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.bindDownloadService();
    }

    private void bindDownloadService() {
        // Starting the service before binding keeps it running after the client unbinds, whereas
        // BIND_AUTO_CREATE alone would tie its lifetime to the binding.
        this.getApplication().startService(new Intent(this.getApplication(), CameraDownloadAndroidService.class));
        this.getApplication().bindService(new Intent(this.getApplication(), CameraDownloadAndroidService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void download( final String uuid, final String url, final String folder, final DownloadCallback callback, final String title, final boolean resumble, final String checkMD5, final boolean finished, final int threadNumber) {
        // Precondition: the binding has connected, because service is used here directly.
        this.service.download(uuid, url, folder, callback, title, resumble, checkMD5, finished, threadNumber);
    }

    @Override
    public void cancel( final String uuid) {
        if (this.isReady()) {
            this.service.cancel(uuid);
        }
    }

    /**
     * Returns true in every case, so cancel forwards whenever it is called.
     */
    private boolean isReady() {
        return true;
    }
}
