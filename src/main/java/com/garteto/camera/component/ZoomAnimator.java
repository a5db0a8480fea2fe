/*
 * Runs a zoom on a TouchImageView over 350 ms. The constructor picks an end scale and an end
 * center. run, reposted each animation frame, blends scale and center from their start values by
 * an accelerate-decelerate progress and rebuilds the view matrix. While it runs, the region bitmap
 * is dropped and marked invalid. When it finishes, the state returns to NONE, and a zoom to the
 * enlarged scale reloads the region bitmap.
 */
package com.garteto.camera.component;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

class ZoomAnimator implements Runnable {

	final TouchImageView view;

	/** Animation interpolator */
	private AccelerateDecelerateInterpolator interpolator;

	private float initialScale;

	private boolean zoomToMax;

	/** Zoom animation start time */
	private long startTime;

	private float startScale;

	/** Requested target scale */
	private float targetScale;

	/** Focus point x in bitmap coordinates */
	private float focusX;

	/** Focus point y in bitmap coordinates */
	private float focusY;

	private boolean zoomFit;

	private PointF startPoint;

	private float currentScale;

	private float endScale;

	private PointF endPoint;

	private PointF focusPoint;

	private PointF centerPoint;

	ZoomAnimator(TouchImageView view, float scale, float focusX, float focusY,
			boolean zoomFit) {
		this.view = view;
		interpolator = new AccelerateDecelerateInterpolator();
		initialScale = view.normalizedScale;
		zoomToMax = false;
		view.setState(TouchImageState.ANIMATE_ZOOM);
		view.regionInvalid = true;
		view.regionBitmap = null;
		startTime = System.currentTimeMillis();
		startScale = view.normalizedScale;
		targetScale = scale;
		this.zoomFit = zoomFit;
		PointF F = view.viewToBitmap(focusX, focusY, false);
		this.focusX = F.x;
		this.focusY = F.y;
		startPoint = view.getPointFromCurrentMatrix();
		currentScale = view.getCurrentScale();

		// At normalized scale 1, the image zooms to three times its current scale around the
		// focus; otherwise it returns to fit. Example: a view of 1080x1920 and a bitmap of
		// 4000x3000 give ratios 0.27 and 0.64, so the fit scale is 0.27.
		if (!view.scaleEquals(view.normalizedScale, 1)) {
			float percentX = (float) (view.viewWidth) / view.bitmapWidth;
			float percentY = (float) (view.viewHeight) / view.bitmapHeight;
			endScale = percentX < percentY ? percentX : percentY;
		} else {
			endScale = view.getCurrentScale() * 3;
			zoomToMax = true;
		}
		if (!view.scaleEquals(view.normalizedScale, 1)) {
			endPoint = new PointF((view.viewWidth / 2), (view.viewHeight / 2));
		} else {
			// This uses the constructor's view-coordinate focus arguments, not the bitmap-space
			// fields stored above.
			endPoint = view.centerAfterZoom(focusX, focusY, endScale);
		}
		focusPoint = view.bitmapToView(this.focusX, this.focusY);
		centerPoint = new PointF((view.viewWidth / 2), (view.viewHeight / 2));
	}

	/**
	 * Interpolate between two points, to get the expected point at a certain
	 * time(progress 0~1)
	 * 
	 */
	private PointF interpolatePoint(float state) {
		PointF point = new PointF();
		point.set(startPoint.x + (endPoint.x - startPoint.x) * state,
				startPoint.y + (endPoint.y - startPoint.y) * state);
		return point;
	}

	/**
	 * Interpolate between two matrix, to get the expected matrix at a certain
	 * time(progress 0~1)
	 */
	private Matrix interpolateMatrix(float state) {
		float scale = currentScale + (endScale - currentScale) * state;
		PointF point = interpolatePoint(state);
		return view.buildMatrix(point, scale);
	}

	@Override
	public void run() {
		float state = getInterpolatedProgress();
		view.matrix = interpolateMatrix(state);
		view.setImageMatrix(view.matrix);
		// Keeps normalizedScale relative to the start. Starting at 1 with matrix scale 0.27,
		// reaching 0.81 gives 3.
		view.normalizedScale = view.getCurrentScale() / currentScale * initialScale;
		if (view.changeListener != null)
			view.changeListener.onChange();
		if (state < 1f) {
			view.regionInvalid = true;
			view.regionBitmap = null;
			view.postOnAnimationCompat(this);
		} else {
			if (zoomToMax) {
				Log.i("TouchImageView", "GetRegionBitmapAsyncTask : Zoom Over");
				view.loadRegionBitmap(false);
			}
			view.setState(TouchImageState.NONE);
		}
	}

	/** Gets the current animation playback progress */
	private float getInterpolatedProgress() {
		long now = System.currentTimeMillis();
		// Example: 175 ms after start, elapsed is 0.5 and the interpolator also returns 0.5. From
		// 350 ms on, progress stays clamped at 1, which ends the animation.
		float elapsed = (float) (now - startTime)
				/ 350f;
		elapsed = Math.min(1f, elapsed);
		return interpolator.getInterpolation(elapsed);
	}
}
