/*
 * Drives a GestureController under Robolectric with hand-built MotionEvents and records everything
 * it reports. Focus and swipe callbacks from the CameraEventListener become text in heard, and
 * zoom steps from the ZoomController listener go into zooms. Each test gets a fresh controller
 * from gestures(), feeds it a timed event sequence through dispatchTouch, and then checks the two
 * lists. One test checks that a short down/up is a tap and a fast drag is a swipe. The other
 * checks that a widening two-finger spread raises the zoom in strictly increasing steps to the
 * largest index, with no tap or swipe.
 */
package com.garteto.camera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garteto.camera.camera.ui.ZoomController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches on the camera preview: a tap is a focus point, a fling a swipe, and spreading two fingers
 * steps the zoom up to the camera's largest.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewGesturesTest {

    /**
     * Listener callbacks as text, in arrival order; the first test compares the whole list through
     * List.toString, so both order and wording must match.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Zoom indices passed to onZoomValueChanged, in the order they arrive.
     */
    private final List<Integer> zooms = new ArrayList<>();

    /**
     * The zoom range is index 0 to 5 with ratios 100 to 400, and it starts at 0, so a spread can
     * only step upward. Zoom support is switched on so the pinch test reaches the zoom handling.
     */
    private GestureController gestures() {
        Context context = RuntimeEnvironment.getApplication();
        ZoomController zoom = new ZoomController(context);
        zoom.setMaxZoom(5);
        zoom.setZoom(0);
        zoom.setMinRatio(100);
        zoom.setMaxRatio(400);
        zoom.setListener(new ZoomController.Listener() {
            public void onZoomValueChanged(int index) { zooms.add(index); }
        });
        GestureController gestures = new GestureController(context, new CameraEventListener() {
            public void onFocusAreaChanged(View view, int x, int y) { heard.add("tap " + x + "," + y); }
            public void onSwipe(MotionEvent start, MotionEvent end) {
                // The int casts drop the fraction, so the entry reads "swipe 600->150" rather than
                // printing float coordinates.
                heard.add("swipe " + (int) start.getX() + "->" + (int) end.getX());
            }
        }, zoom);
        gestures.setZoomSupported(true);
        return gestures;
    }

    /**
     * Single-pointer event with meta state 0; down is the gesture's start time and at is this
     * event's time, which together set how long the touch lasted.
     */
    private static MotionEvent one(long down, long at, int action, float x, float y) {
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    /**
     * Two fingers with pointer ids 0 and 1, at x1 and x2 on the same y, with pressure and size 1.
     * The trailing obtain arguments are meta state 0, button state 0, x and y precision 1, then
     * device id, edge flags, source and flags, all 0.
     */
    private static MotionEvent two(long down, long at, int action, float x1, float x2, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x1, x2};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTapIsAFocusPointAndAFlingASwipe() {
        GestureController gestures = gestures();
        // Event times are based on uptimeMillis because MotionEvent times use that clock.
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart produce the "tap 100,200" entry.
        gestures.dispatchTouch(one(t, t, MotionEvent.ACTION_DOWN, 100, 200));
        gestures.dispatchTouch(one(t, t + 50, MotionEvent.ACTION_UP, 100, 200));

        // The second gesture gets its own down time, 1000 ms after the tap.
        long s = t + 1000;
        // The finger moves 150 px left every 10 ms, 450 px in 30 ms. The swipe entry takes x from
        // the start event (600) and from the end event (150).
        gestures.dispatchTouch(one(s, s, MotionEvent.ACTION_DOWN, 600, 400));
        gestures.dispatchTouch(one(s, s + 10, MotionEvent.ACTION_MOVE, 450, 400));
        gestures.dispatchTouch(one(s, s + 20, MotionEvent.ACTION_MOVE, 300, 400));
        gestures.dispatchTouch(one(s, s + 30, MotionEvent.ACTION_UP, 150, 400));

        assertEquals("[tap 100,200, swipe 600->150]", heard.toString());
    }

    @Test
    public void spreadingTwoFingersStepsTheZoomUpToTheLargest() {
        GestureController gestures = gestures();
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (400,500). The second joins 10 ms later as pointer index
        // 1, shifted into the action's upper bits by ACTION_POINTER_INDEX_SHIFT.
        gestures.dispatchTouch(one(t, t, MotionEvent.ACTION_DOWN, 400, 500));
        gestures.dispatchTouch(two(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 500, 500));
        // The gap between the fingers starts at 100 px and grows by 20% on each of 20 moves,
        // centred on x = 450, so it ends near 100 × 1.2^20 ≈ 3834 px.
        float gap = 100;
        for (int i = 1; i <= 20; i++) {
            gap *= 1.2f;
            gestures.dispatchTouch(two(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 450 - gap / 2, 450 + gap / 2, 500));
        }
        // The spread must give at least two zoom changes, each larger than the one before, and the
        // last must be 5, the value set by setMaxZoom. Failures print the whole list.
        assertTrue(zooms.toString(), zooms.size() >= 2);
        for (int i = 1; i < zooms.size(); i++) {
            assertTrue(zooms.toString(), zooms.get(i) > zooms.get(i - 1));
        }
        assertEquals(5, (int) zooms.get(zooms.size() - 1));
        // A pinch must not also be reported as a tap or a swipe.
        assertTrue(heard.isEmpty());
    }
}
