/*
 * Base for the services a provider hands out; keeps the application, config and a listener that is
 * told when the service has started.
 */
package com.sysalin.core.service;

import android.app.Application;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;

public abstract class BaseService {

    private Application application;
    private ServiceConfig config;
    private LoadListener listener;
    private boolean started;

    public BaseService(Application application, ServiceConfig config) {
        this.application = application;
        this.config = config;
    }

    public void onCreate() {

    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public LoadListener getListener() {
        return listener;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Marking started with a listener set posts onLoaded to the main thread through
     * SysaLinManager. The listener is read again when the posted task runs and cleared afterwards.
     * setStarted(false) only records the flag.
     */
    public void setStarted(boolean started) {
        this.started = started;
        if (started && getListener() != null)
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getListener().onLoaded(BaseService.this);
                    setListener(null);
                }
            });
    }
}
