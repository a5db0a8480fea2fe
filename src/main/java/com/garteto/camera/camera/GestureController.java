package com.garteto.camera.camera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.garteto.camera.camera.ui.RenderOverlay;
import com.garteto.camera.camera.ui.ZoomController;

/**
 * Touches on the camera preview: a tap goes to the screen as a focus point, a horizontal fling as
 * a swipe (to change mode), and a pinch to the zoom controller while the camera can zoom.
 */
public class GestureController {
	private final CameraEventListener listener;
	private final ZoomController zoomController;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private RenderOverlay overlay;
	private boolean enabled = true;
	private boolean zoomSupported;
	private boolean scrollEnabled = true;

	public GestureController(Context context, CameraEventListener listener, ZoomController zoomController) {
		this.listener = listener;
		this.zoomController = zoomController;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GestureController.this.listener.onFocusAreaChanged(overlay, (int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!scrollEnabled || e1 == null) {
					return false;
				}
				GestureController.this.listener.onSwipe(e1, e2);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, zoomController);
	}

	public void attach(RenderOverlay overlay) {
		this.overlay = overlay;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setZoomSupported(boolean zoomSupported) {
		this.zoomSupported = zoomSupported;
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	/** True when the touch was taken here (a tap, a fling or a pinch). */
	public boolean dispatchTouch(MotionEvent ev) {
		if (!enabled) {
			return false;
		}
		boolean handled = false;
		if (zoomSupported) {
			handled = scaleDetector.onTouchEvent(ev) && scaleDetector.isInProgress();
		}
		if (!handled || ev.getPointerCount() == 1) {
			handled |= gestureDetector.onTouchEvent(ev);
		}
		return handled;
	}
}
