/*
 * Turns per-service load results from the provider into the manager's overall state by writing
 * straight into its package-private fields. Each result bumps loadedCount. A failure sets state to
 * -1, records the error and calls onError on the queued callbacks. A success that brings the count
 * up to the service count, with no failure seen, sets state to 2, calls onReady on each queued
 * callback, empties the queue and detaches itself from the provider. Both paths hold the callbacks
 * list's lock while notifying.
 */
package com.sysalin.core;

import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.LoadListener;

public class ServiceLoadListener implements LoadListener {

    final SysaLinManager manager;

    protected ServiceLoadListener(SysaLinManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoaded(BaseService service) {
        // The count includes failures. With a service count of 3, one onFailed and two onLoaded
        // calls reach 3, but ready is not set once a failure has been reported.
        manager.loadedCount++;
        if (manager.state != -1 && manager.loadedCount >= manager.provider.getServiceCount()) {
            manager.state = 2;
            synchronized (manager.callbacks) {
                for (int i = 0; i < manager.callbacks.size(); i++) {
                    LoadCallback callback = manager.callbacks.get(i);
                    if (callback != null) {
                        callback.onReady();
                    }
                }
                manager.callbacks.clear();
                manager.provider.setLoadListener(null);
                SysaLinManager.getLogger().debug("SysaLin is ready!");
            }
        }
    }

    @Override
    public void onFailed(BaseService service, Throwable e) {
        manager.loadedCount++;
        manager.state = -1;
        manager.error = e;
        synchronized (manager.callbacks) {
            for (int i = 0; i < manager.callbacks.size(); i++) {
                LoadCallback callback = manager.callbacks.get(i);
                if (callback != null) {
                    callback.onError(e);
                }
            }
            SysaLinManager.getLogger().debug("Load service fail:", e);
        }
    }

}
