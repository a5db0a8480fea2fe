/*
 * Tracks the device rotation for an activity. OrientationListener feeds raw sensor angles through
 * smoothRotation, stores the snapped result in rotation, and notifies every Rotatable added with
 * addCallback. enable reads the system auto-rotate setting and starts the sensor listener.
 * lockOrientation then pins the screen unless auto-rotate is off. The rotation field starts at 0.
 */
package com.garteto.camera.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Surface;

import com.garteto.camera.camera.filter.ApiLevel;

import java.util.ArrayList;

public class OrientationManager {
    /**
     * This is set by lockOrientation and never cleared in this class, so a lock is requested at
     * most once per instance.
     */
    private boolean requested = false;
    private boolean rotationLocked = false;
    
	private Activity activity;
    private OrientationListener listener;
    int rotation;

    ArrayList<Rotatable> callbacks;
	
    public OrientationManager(Activity activity) {
        this.activity = activity;
        this.callbacks = new ArrayList<>();
        listener = new OrientationListener(this, activity);
    }

    public void enable() {
        // The screen counts as locked when the auto-rotate setting is anything other than 1; a
        // missing setting reads as 0, which counts as locked.
        rotationLocked = Settings.System.getInt(
                activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
        listener.enable();
    }

    public void disable() {
        listener.disable();
    }
	
    public void lockOrientation() {
        if (requested || rotationLocked) {
            return;
        }
        requested = true;
        // API 18 and later can lock the current orientation directly; older levels need the
        // explicit value from computeRequestedOrientation.
        if (ApiLevel.atLeastJellyBeanMr2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            activity.setRequestedOrientation(computeRequestedOrientation());
        }
    }

    private int computeRequestedOrientation() {
        int rotation = getRotation();
        // Example: with the device configured in portrait, display rotation 90 gives upright true,
        // and the flip below makes it false, so the result is reverse portrait; rotation 270 gives
        // portrait.
        boolean upright = rotation < 180;
        boolean landscapeDevice = activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        if (landscapeDevice) {
            return upright
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            if (rotation == 90 || rotation == 270) {
                upright = !upright;
            }
            return upright
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }
    
    public void addCallback(Rotatable callback) {
        callbacks.add(callback);
    }
	
    public int getRotation() {
        return getDisplayRotation(activity);
    }

    /**
     * Example: current 0 and sensor angle 40 gives a difference of 40, below 50, so 0 is kept. An
     * angle of 350 gives min(350, 10) = 10, so 0 is kept. An angle of 60 gives (60+45)/90*90 = 90.
     * With current 90, an angle of 330 gives min(240, 120) = 120, so (330+45)/90*90 % 360 = 0.
     */
    static int smoothRotation(int rounded, int current) {
        boolean flag;
        if (current == -1) {
            flag = true;
        } else {
            int i = Math.abs(rounded - current);
            flag = Math.min(i, 360 - i) >= 50;
        }
        if (flag) {
            return (rounded + 45) / 90 * 90 % 360;
        }
        return current;
    }

    /**
     * Maps the Surface constants to degrees; an unrecognised value yields 0.
     */
    private static int getDisplayRotation(Activity activity) {
        int i = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
        case Surface.ROTATION_0:
            i = 0;
            break;

        case Surface.ROTATION_90:
            i = 90;
            break;

        case Surface.ROTATION_180:
            i = 180;
            break;

        case Surface.ROTATION_270:
            i = 270;
            break;

        default:
            break;
        }
        return i;
    }
}
