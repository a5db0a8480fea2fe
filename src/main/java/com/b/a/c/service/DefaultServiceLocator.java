/*
 * Holds named BaseService instances in insertion order and creates them on a background executor.
 * Services are registered with put, then start runs each one's setListener and onCreate in that
 * order while holding the locator's lock, and getService blocks callers until that pass ends. Load
 * events from services reach the LoadListener set here through the shared ServiceListener.
 */
package com.b.a.c.service;

import android.app.Application;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.LoadListener;
import com.sysalin.core.service.ServiceProvider;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

public class DefaultServiceLocator implements ServiceProvider {
    public DefaultServiceLocator(Application app, ServiceConfig config) {
    }

    LinkedHashMap<String, BaseService> services = new LinkedHashMap<>();
    ServiceListener callback = new ServiceListener(this);
    LoadListener listener;
    /**
     * One-element array used as a monitor; its flag records that a getService caller is waiting,
     * so the start task only notifies when someone waits.
     */
    boolean[] ready = {false};
    /**
     * True from start until every service has been created; stays false when there is no executor,
     * so getService then never blocks.
     */
    boolean starting = false;

    @Override
    public BaseService getService(String name) {
        // Wait until start() has created all services; the locator's own lock is not held meanwhile.
        synchronized (ready) {
            // Raising the flag before each wait makes the start task call notifyAll; on interrupt
            // the loop stops, so the lookup can run before creation ends.
            while (starting) {
                ready[0] = true;
                try {
                    ready.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        synchronized (this) {
            return services.get(name);
        }
    }

    public synchronized void put(String name, BaseService service) {
        services.put(name, service);
    }

    @Override
    public void start() {
        ExecutorService executor = SysaLinManager.getInstance().getExecutor();
        // With no executor no service is created and starting stays false.
        if (executor != null) starting = true;
        if (executor != null)
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (DefaultServiceLocator.this) {
                        Iterator<Map.Entry<String, BaseService>> iterator = services.entrySet().iterator();
                        String key;
                        BaseService service;
                        while (iterator.hasNext()) {
                            Map.Entry<String, BaseService> ent = iterator.next();
                            service = ent.getValue();
                            service.setListener(callback);
                            service.onCreate();
                            key = ent.getKey();
                            logger().debug("Create Service " + key);
                        }

                        // Cleared while still holding the locator's lock and before waking
                        // waiters, so they find it false when they recheck.
                        starting = false;
                        synchronized (ready) {
                            if (ready[0]) {
                                ready[0] = false;
                                ready.notifyAll();
                            }
                        }
                    }
                }
            });
    }

    @Override
    public void setLoadListener(LoadListener loadListener) {
        this.listener = loadListener;
    }

    @Override
    public int getServiceCount() {
        return services.size();
    }

    public String nameOf(BaseService service) {
        for (Map.Entry<String, BaseService> entry : services.entrySet()
                ) {
            // Matches by identity and returns the first name mapped to this exact instance, or
            // null if none.
            if (entry.getValue() == service) return entry.getKey();
        }
        return null;
    }

    static Logger logger() {
        return Logger.getLogger("DefaultServiceLocator");
    }
}
