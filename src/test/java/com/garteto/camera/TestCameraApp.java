package com.garteto.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.garteto.camera.service.impl.CameraDownloadAndroidService;
import com.sysalin.core.SysaLinManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the tests run it (robolectric.properties names it). Robolectric runs no Android
 * service behind startService/bindService, so each service the app starts and binds to is built
 * here and its binder handed to the binding; once the app's start pass is over (the core
 * executor outlives a test, so it is let finish here), each is created and started, as the
 * system would have done.
 */
public class TestCameraApp extends CameraApp {

    private final List<ServiceController<? extends Service>> started = new ArrayList<>();

    @Override
    public void onCreate() {
        bindable(CameraDownloadAndroidService.class);
        super.onCreate();
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        for (ServiceController<? extends Service> service : started) {
            service.create().startCommand(0, 1);
        }
    }

    private void bindable(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        ServiceController<? extends Service> service = Robolectric.buildService(serviceClass, intent);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, serviceClass), service.get().onBind(intent));
        started.add(service);
    }
}
