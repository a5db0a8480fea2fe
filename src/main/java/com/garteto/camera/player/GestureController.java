/*
 * Classifies each touch sequence on the player view: ACTION_DOWN records the start point, then the
 * first move past the slop fixes one drag kind for the rest of the sequence, reported to the
 * listener as start, ongoing and end. A sequence with no drag ends in a fling or a single tap,
 * chosen by release velocity. State lives in downX, downY, gesture and a VelocityTracker that is
 * obtained per sequence and recycled on up or cancel.
 */
package com.garteto.camera.player;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Turns touches on the player into its gestures: a tap; a sideways drag seeks; an up-down drag
 * sets the brightness on the left half and the volume on the right half. A quick release that
 * started no drag is a fling.
 */
public class GestureController implements View.OnTouchListener {

	public enum GestureMode {
		/** seek, brightness and volume (play loudness) gestures */
		MODE_CTRL_SBP
	}

	public enum GestureState {
		STATE_GESTURE_START,
		STATE_GESTURE_ING,
		STATE_GESTURE_END
	}

	public interface GestureListener {
		void onSingleTap(View target, MotionEvent e);

		void onDown(View target, float x, float y);

		void onFling(View target, MotionEvent e, float velocityX, float velocityY);

		void onVolumeGesture(View target, MotionEvent event, float downX, float downY, GestureState state);

		void onSeekGesture(View target, MotionEvent event, float downX, float downY, GestureState state);

		void onBrightnessGesture(View target, MotionEvent event, float downX, float downY, GestureState state);
	}

	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_SEEK = 1;
	private static final int GESTURE_BRIGHTNESS = 2;
	private static final int GESTURE_VOLUME = 3;
	/** pixels a finger moves before a drag starts */
	private static final float TOUCH_SLOP = 20f;
	/** pixels per second a release must pass to be a fling */
	private static final float MIN_FLING_VELOCITY = 1000f;

	private GestureListener listener;
	private GestureMode mode;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private int gesture = GESTURE_NONE;

	public void setGestureListener(GestureListener listener) {
		this.listener = listener;
	}

	public void setGestureMode(GestureMode mode) {
		this.mode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a listener, touches are not consumed and no tracker is made.
		if (listener == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				gesture = GESTURE_NONE;
				listener.onDown(v, downX, downY);
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags are detected only in MODE_CTRL_SBP; with no mode set, sequences end only
				// as taps or flings.
				if (gesture == GESTURE_NONE && mode == GestureMode.MODE_CTRL_SBP) {
					float dx = Math.abs(event.getX() - downX);
					float dy = Math.abs(event.getY() - downY);
					if (dx > TOUCH_SLOP || dy > TOUCH_SLOP) {
						// Example: moving 30 px across and 10 px down seeks; moving 5 across and
						// 25 down with downX 100 on a 1080-wide view sets brightness.
						if (dx > dy) {
							gesture = GESTURE_SEEK;
						} else {
							gesture = downX < v.getWidth() / 2f ? GESTURE_BRIGHTNESS : GESTURE_VOLUME;
						}
						// The same move is then also reported as ongoing below.
						report(v, event, GestureState.STATE_GESTURE_START);
					}
				}
				if (gesture != GESTURE_NONE) {
					report(v, event, GestureState.STATE_GESTURE_ING);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (gesture != GESTURE_NONE) {
					report(v, event, GestureState.STATE_GESTURE_END);
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// Velocity is in pixels per second. Example: a release at -1500 px/s across is
					// a fling, while 800 in both axes is a tap.
					velocityTracker.computeCurrentVelocity(1000);
					float vx = velocityTracker.getXVelocity();
					float vy = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) > MIN_FLING_VELOCITY) {
						listener.onFling(v, event, vx, vy);
					} else {
						listener.onSingleTap(v, event);
					}
				}
				gesture = GESTURE_NONE;
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		// Consumes every event so the view keeps delivering the rest of the sequence.
		return true;
	}

	private void report(View v, MotionEvent event, GestureState state) {
		switch (gesture) {
			case GESTURE_SEEK:
				listener.onSeekGesture(v, event, downX, downY, state);
				break;
			case GESTURE_BRIGHTNESS:
				listener.onBrightnessGesture(v, event, downX, downY, state);
				break;
			case GESTURE_VOLUME:
				listener.onVolumeGesture(v, event, downX, downY, state);
				break;
		}
	}
}
