/*
 * Animates a fling on a TouchImageView. The constructor computes translation bounds and starts the
 * scroller. run then reposts itself each animation frame, moving the view's matrix by the
 * scroller's change since the last frame, until the fling ends or cancel stops it.
 */
package com.garteto.camera.component;

import android.graphics.Matrix;
import android.util.Log;

class FlingAnimator implements Runnable {

	final TouchImageView view;

	/** Scroller driving the fling */
	FlingScroller scroller;

	int lastX;

	int lastY;

	FlingAnimator(TouchImageView v, int velocityX, int velocityY) {
		view = v;
		view.setState(TouchImageState.FLING);
		scroller = new FlingScroller(v, v.context);
		v.matrix.getValues(v.matrixValues);
		int startX = (int) v.matrixValues[Matrix.MTRANS_X];
		int startY = (int) v.matrixValues[Matrix.MTRANS_Y];
		int minX, maxX, minY, maxY;
		// Example: a view 1080 wide and an image 3000 wide give minX -1920 and maxX 0, so the
		// image edges stay outside the view edges. A narrower image is held at startX.
		if (v.getImageWidth() > v.viewWidth) {
			minX = v.viewWidth - (int) v.getImageWidth();
			maxX = 0;
		} else {
			minX = maxX = startX;
		}
		if (v.getImageHeight() > v.viewHeight) {
			minY = v.viewHeight - (int) v.getImageHeight();
			maxY = 0;
		} else {
			minY = maxY = startY;
		}
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY);
		lastX = startX;
		lastY = startY;
	}

	public void cancel() {
		if (scroller != null) {
			view.setState(TouchImageState.NONE);
			scroller.forceFinish(true);
		}
	}

	@Override
	public void run() {
		view.setState(TouchImageState.FLING);
		if (view.changeListener != null)
			view.changeListener.onChange();
		// Once cancel has forced the scroller finished, the next run drops the scroller, so a
		// second cancel does nothing.
		if (scroller.isFinished()) {
			scroller = null;
			return;
		}
		if (scroller.computeScrollOffset()) {
			int newX = scroller.getCurrX();
			int newY = scroller.getCurrY();
			int transX = newX - lastX;
			int transY = newY - lastY;
			lastX = newX;
			lastY = newY;
			view.matrix.postTranslate(transX, transY);
			view.fixTranslation();
			view.setImageMatrix(view.matrix);
			view.postOnAnimationCompat(this);
		} else {
			view.setState(TouchImageState.NONE);
			Log.i("TouchImageView", "GetRegionBitmapAsyncTask : Fling Over");
			view.loadRegionBitmap(false);
			return;
		}
	}
}
