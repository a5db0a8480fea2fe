package com.garteto.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.garteto.camera.service.impl.CameraDownloadAndroidService;

import com.sysalin.core.SysaLinManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as the tests run it (robolectric.properties names it): Robolectric runs no Android
 * service behind bindService, so before CameraApp starts, each service the app binds to is
 * created here and its binder handed to the binding, as the system would on a device; the app's
 * start is let finish before the test runs.
 */
public class TestCameraApp extends CameraApp {

    @Override
    public void onCreate() {
        bindable(CameraDownloadAndroidService.class);
        super.onCreate();
        // The start pass runs on the core executor, which outlives a test; it is let finish here
        // so that no binding of this app reaches the next test, whose bindings are new.
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void bindable(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, serviceClass), service.onBind(intent));
    }
}
