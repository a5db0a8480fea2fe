/*
 * Starts and binds the MXmppManager Android service when created, keeps the instance handed back
 * through its LocalBinder, and marks itself started only once that binding completes.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garteto.camera.im.LocalBinder;
import com.garteto.camera.im.MXmppManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import org.apache.log4j.Logger;

public class XmppManagerService extends BaseService{

    /**
     * Null until onServiceConnected runs; disconnection leaves the last reference and the started
     * flag in place.
     */
    MXmppManager xmppManager;
    public XmppManagerService(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(getApplication(), MXmppManager.class);
        getApplication().startService(intent);
        getApplication().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                Logger.getLogger("MXmppManagerService").debug("onServiceConnected");
                // The cast requires the returned binder to be a LocalBinder; any other type throws
                // ClassCastException.
                LocalBinder binder = (LocalBinder) iBinder;
                xmppManager = binder.getService();
                setStarted(true);
            }
            public void onServiceDisconnected(ComponentName className) {
                Logger.getLogger("MXmppManagerService").debug("onServiceDisconnected");
            }
        }, Context.BIND_AUTO_CREATE);

    }
}
