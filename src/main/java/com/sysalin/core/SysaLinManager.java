/*
 * Holds the process-wide loading state for a set of services and hands out shared helpers. init
 * configures logging, resets the counters, and then either starts the provider with a
 * ServiceLoadListener or, when the provider reports no services, marks itself ready at once. The
 * listener then updates state, loadedCount and error on this object and flushes the callbacks
 * list. addCallback fills that list while loading is pending, and both sides lock on it. Service
 * lookup, a shared thread pool and main-thread posting are also available here.
 */
package com.sysalin.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.ServiceProvider;
import com.sysalin.core.util.FileUtil;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SysaLinManager {

    private static SysaLinManager instance;
    ServiceProvider provider;
    /**
     * 0 while loading, 2 once ready, -1 after a service failed; init resets it to 0.
     */
    int state = 0;
    /**
     * Incremented by the listener for each loaded or failed service and compared against the
     * provider's service count.
     */
    int loadedCount = 0;
    Throwable error;
    /**
     * Callbacks queued while state is 0; the list itself is the lock shared with the listener.
     */
    ArrayList<LoadCallback> callbacks = new ArrayList<>(1);
    private Application application;
    private ServiceConfig config;
    private ExecutorService executor;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on first call; later calls return the same object.
     */
    public static SysaLinManager getInstance() {
        if (instance == null)
            instance = new SysaLinManager();
        return instance;
    }

    protected SysaLinManager() {
    }

    public void init(Application application, ServiceConfig config, ServiceProvider provider) {
        initLogger(application, config);
        state = 0;
        loadedCount = 0;
        error = null;
        this.application = application;
        this.config = config;
        this.provider = provider;
        // With a count of 0 no listener is installed and start is not called, so queued callbacks
        // have to be released here instead.
        int totalCount = provider.getServiceCount();
        if (totalCount > 0) {
            provider.setLoadListener(new ServiceLoadListener(this));
            provider.start();
        } else {
            state = 2;
            synchronized (callbacks) {
                for (int i = 0; i < callbacks.size(); i++) {
                    LoadCallback callback = callbacks.get(i);
                    if (callback != null) {
                        callback.onReady();
                    }
                }
                callbacks.clear();
            }
        }
    }

    /**
     * Returns null until init has set a provider.
     */
    public BaseService getService(String service) {
        if (provider != null)
            return provider.getService(service);
        return null;
    }

    public ExecutorService getExecutor() {
        // Built on first use with four threads and reused afterwards.
        if (executor == null)
            executor = Executors.newFixedThreadPool(4);
        return executor;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayInMillis) {
        handler.postDelayed(runnable, delayInMillis);
    }

    public void addCallback(LoadCallback callback) {
        // The state is read under the lock the load listener fires under, so a result that
        // arrives meanwhile either finds this callback queued or is seen here.
        synchronized (callbacks) {
            if (state == -1) {
                callback.onError(error);
            } else if (state == 2) {
                callback.onReady();
            } else {
                // contains compares with equals, so adding the same callback twice while loading
                // queues it once.
                if (!callbacks.contains(callback))
                    callbacks.add(callback);
            }
        }
    }

    protected void initLogger(Application application, ServiceConfig config) {
        LogConfigurator configurator = new LogConfigurator();
        configurator.setUseFileAppender(false);
        // getDebug true gives DEBUG, otherwise INFO.
        if (config.getDebug())
            configurator.setRootLevel(Level.DEBUG);
        else
            configurator.setRootLevel(Level.INFO);
        // The log file is set and used only when both the directory and the file resolve;
        // configure() runs either way.
        File dir = FileUtil.getDir(application, "logs");
        if ( dir != null ) {
            File logFile = FileUtil.getFile(dir, "sysaLin.log");
            if (logFile != null) {
                configurator.setFileName(logFile.getAbsolutePath());
                configurator.setUseFileAppender(true);
            }
        }
        configurator.configure();
    }

    public Application getApplication() {
        return application;
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public boolean isReady() {
        return state == 2;
    }

    static Logger getLogger() {
        return Logger.getLogger("SysaLin");
    }

}
