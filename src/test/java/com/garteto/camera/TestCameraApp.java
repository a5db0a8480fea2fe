package com.garteto.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.garteto.camera.camera.ImageProcessor;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.lru.ImageCacheManager;
import com.sysalin.core.SysaLinManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app as the tests run it (robolectric.properties names it). Robolectric runs no Android
 * service behind startService/bindService, so here a bind to one of the app's services does what
 * the system does on a device: on the main thread it creates the service (and starts it, if the
 * app asked), then connects the binding with the service's binder. The device's sticky battery
 * report is there before the app starts, the app's start pass is let finish before the test runs,
 * and at the test's end the app lets go of what it holds in the process.
 */
public class TestCameraApp extends CameraApp {

    private final Set<ComponentName> startRequested = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService tasks = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        // 80 %, discharging
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // a new app is a new process: the image processor (one per process) holds the last app's
        // services and preferences, where the saved photos' filter and square entries are not
        ReflectionHelpers.setStaticField(ImageProcessor.class, "instance", null);
        ReflectionHelpers.setField(SysaLinManager.getInstance(), "handler", new Handler(Looper.getMainLooper()));
        AsyncTask.setDefaultExecutor(tasks);
        super.onCreate();
        for (int i = 0; i < 6000 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * The test is over, and the app ends as its process would: its pools stop (its tasks run one at
     * a time in a queue of its own, where an earlier app's long task held up this one's), what its
     * work still posts to the main thread is dropped (the next test's set-up would run it), and its
     * local broadcasts (a gallery broadcast would start a sync in every earlier app), image cache
     * and unread counts go, so that none of its work reaches the next test.
     */
    @Override
    public void onTerminate() {
        tasks.shutdownNow();
        ExecutorService pool = ReflectionHelpers.getField(SysaLinManager.getInstance(), "executor");
        if (pool != null)
            pool.shutdownNow();
        ReflectionHelpers.setField(SysaLinManager.getInstance(), "executor", null);
        ReflectionHelpers.setField(SysaLinManager.getInstance(), "handler", new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                return false;
            }
        });
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ImageCacheManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UnreadCountManager.class, "instance", null);
        super.onTerminate();
    }

    @Override
    public ComponentName startService(Intent intent) {
        startRequested.add(intent.getComponent());
        return super.startService(intent);
    }

    @Override
    public boolean bindService(final Intent intent, final ServiceConnection connection, final int flags) {
        final Class<? extends Service> serviceClass;
        try {
            serviceClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            return super.bindService(intent, connection, flags);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                ServiceController<? extends Service> service = Robolectric.buildService(serviceClass, intent).create();
                if (startRequested.contains(intent.getComponent())) {
                    service.startCommand(0, 1);
                }
                shadowOf(TestCameraApp.this).setComponentNameAndServiceForBindServiceForIntent(intent,
                        intent.getComponent(), service.get().onBind(intent));
                TestCameraApp.super.bindService(intent, connection, flags);
            }
        });
        return true;
    }
}
