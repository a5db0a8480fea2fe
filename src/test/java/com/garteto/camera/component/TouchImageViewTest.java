package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The viewer's zoom rules: a photo starts fitted and centred, a double tap zooms it to three times
 * about the tapped point, a second one fits it again; a pager turns the page only once the zoomed
 * photo can pan no further.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private static void runAnimation(TouchImageView view) throws InterruptedException {
        for (int i = 0; i < 60 && view.state != TouchImageState.NONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static float[] values(TouchImageView view) {
        float[] v = new float[9];
        view.matrix.getValues(v);
        return v;
    }

    @Test
    public void doubleTapZoomsToThreeTimesAndASecondOneFitsThePhotoAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TouchImageView view = new TouchImageView(activity, null);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();

        // fitted: 400x300 at 0.5 is 200x150, centred 25 px down
        float[] v = values(view);
        assertEquals(0.5f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(25f, v[Matrix.MTRANS_Y], 0.5f);
        assertFalse(view.canPanHorizontally(10));

        TouchImageGestureListener gestures = new TouchImageGestureListener(view);
        long now = SystemClock.uptimeMillis();
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertTrue(gestures.onDoubleTap(tap));
        runAnimation(view);

        v = values(view);
        assertEquals(1.5f, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(3f, view.normalizedScale, 0.01f);
        // 600 px wide in a 200 px view: it pans both ways, and no edge shows
        assertTrue(view.canPanHorizontally(10));
        assertTrue(view.canPanHorizontally(-10));
        assertTrue(v[Matrix.MTRANS_X] <= 0 && v[Matrix.MTRANS_X] >= 200 - 600);

        assertTrue(gestures.onDoubleTap(tap));
        runAnimation(view);
        v = values(view);
        assertEquals(0.5f, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(1f, view.normalizedScale, 0.01f);
        assertEquals(0f, v[Matrix.MTRANS_X], 0.5f);
        assertEquals(25f, v[Matrix.MTRANS_Y], 0.5f);
    }
}
