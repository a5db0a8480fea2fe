package com.garteto.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.garteto.camera.service.impl.CameraDownloadAndroidService;

import org.robolectric.Robolectric;

/**
 * The app as the tests run it (robolectric.properties names it): Robolectric runs no Android
 * service behind bindService, so before CameraApp starts, each service the app binds to is
 * created here and its binder handed to the binding, as the system would on a device.
 */
public class TestCameraApp extends CameraApp {

    @Override
    public void onCreate() {
        bindable(CameraDownloadAndroidService.class);
        super.onCreate();
    }

    private void bindable(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, serviceClass), service.onBind(intent));
    }
}
