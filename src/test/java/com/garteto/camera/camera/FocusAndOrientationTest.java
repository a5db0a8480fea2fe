/*
 * Each focus test gets a manager whose callbacks log into calls, taps once and compares the
 * resulting areas and the log. The other two tests set sensor orientations, or insets and display
 * rotation, directly and then read the computed rotation or the child's layout.
 */
package com.garteto.camera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.camera.ui.CameraRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap to focus: where the focus and metering areas land in the driver's -1000..1000 space, the
 * rotation a picture gets from the sensor and the way the device is held, and the camera screen
 * kept clear of the system bar as the device turns.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusAndOrientationTest {

    /**
     * Log shared by the callback and the control, read as one string to check call order.
     */
    private final List<String> calls = new ArrayList<>();

    private FocusManager focusManager(boolean mirror) {
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        ShadowCamera.ShadowParameters shadow = Shadows.shadowOf(params);
        // One focus and one metering area are allowed, so each list holds a single area, as area()
        // expects.
        shadow.setMaxNumFocusAreas(1);
        shadow.setMaxNumMeteringAreas(1);
        shadow.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        FocusCallback callback = new FocusCallback() {
            public void onFocusStart() { calls.add("start"); }
            public void onFocusCancel() { calls.add("cancel"); }
            public boolean canClearFocus() { return true; }
            public void onFocusTimeout() { }
            public void onFocusMoved() { }
            public void onFocusUpdate() { }
        };
        FocusControl control = new FocusControl() {
            public void setFocusPoint(int x, int y) { calls.add("focus " + x + "," + y); }
            public void setContinuous(boolean continuous) { }
            public boolean isAutoFocusing() { return false; }
            public void cancelFocus() { }
            public void setLocked(boolean locked) { }
            public void setMeteringPoint(int x, int y) { calls.add("metering " + x + "," + y); }
            public void prepareCapture() { }
            public void startCapture() { }
            public void beginAutoFocus() { calls.add("autofocus"); }
            public void endAutoFocus() { }
        };
        FocusManager manager = new FocusManager(new String[] {Camera.Parameters.FOCUS_MODE_AUTO}, params,
                callback, mirror, Looper.getMainLooper(), control);
        // The preview spans 1080 x 1440 view pixels; these bounds scale view points into driver
        // coordinates.
        manager.setFocusBounds(0, 0, 1080, 1440);
        return manager;
    }

    private static Rect area(List list) {
        return ((Camera.Area) list.get(0)).rect;
    }

    @Test
    public void tapNearACornerKeepsTheAreasInsideThePreviewAndStartsAutofocus() {
        FocusManager manager = focusManager(false);
        // The 180 px square centred on the tap, 960..1140 x -40..140, crosses two edges and is
        // shifted in. Then x 900 maps to 900/1080·2000−1000 ≈ 667 and y 180 maps to
        // 180/1440·2000−1000 = −750.
        manager.onTouchFocus(1050, 50);

        // The 180 px focus square is pushed back inside: 900..1080 x 0..180 of the view.
        assertEquals(new Rect(667, -1000, 1000, -750), area(manager.getFocusAreas()));
        // The metering square is 1.5 times as large: 810..1080 x 0..270.
        assertEquals(new Rect(500, -1000, 1000, -625), area(manager.getMeteringAreas()));
        // The control gets the raw tap point, not the shifted centre; metering comes before focus,
        // and autofocus starts after the callback's start.
        assertEquals("[metering 1050,50, focus 1050,50, start, autofocus]", calls.toString());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, manager.getFocusMode());

        manager.onAutoFocusResult(true, false);
        // A successful result returns the manager to idle.
        assertTrue(manager.isIdle());
    }

    @Test
    public void aMirroredPreviewPutsATapOnTheLeftOnTheDriversRight() {
        FocusManager manager = focusManager(true);
        // Mirroring turns view x into 1080 − x, so 0..180 becomes 900..1080; y 630 gives
        // 630/1440·2000−1000 = −125.
        manager.onTouchFocus(90, 720);
        // View 0..180 x 630..810, mirrored: driver x 667..1000, y -125..125.
        assertEquals(new Rect(667, -125, 1000, 125), area(manager.getFocusAreas()));
    }

    @Test
    public void pictureRotationFollowsTheSensorAndTheDevice() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        assertEquals(90, CameraUtils.getPictureRotation(0, 0));
        assertEquals(180, CameraUtils.getPictureRotation(0, 90));
        assertEquals(0, CameraUtils.getPictureRotation(0, 270));
        assertEquals(180, CameraUtils.getPictureRotation(1, 90));
        // The numbers fit sensor plus device angle for the back camera, (90+90) = 180 and (90+270)
        // mod 360 = 0, and sensor minus device angle for the front, 270−90 = 180. A device angle
        // of -1 leaves the front sensor's own 270.
        assertEquals(270, CameraUtils.getPictureRotation(1, -1));
    }

    @Test
    public void turnedUpsideDownTheScreenStartsBelowTheSystemBar() {
        CameraRootView root = new CameraRootView(RuntimeEnvironment.getApplication(), null);
        View child = new View(RuntimeEnvironment.getApplication());
        root.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The bar is at the bottom when the screen opens, at the top once the device is turned.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, 100)).build());
        // The display turns 180 degrees between the two dispatches, and the later insets must be
        // the ones applied.
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 100, 0, 0)).build());

        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The 480 x 800 layout gives the child a 100 px top inset and none at the bottom, so the
        // earlier bottom inset was dropped.
        assertEquals(new Rect(0, 100, 480, 800),
                new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
    }
}
