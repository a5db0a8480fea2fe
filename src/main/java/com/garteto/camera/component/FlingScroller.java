package com.garteto.camera.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

@TargetApi(9)
class FlingScroller {

	final TouchImageView view;

	/** true below Gingerbread (API 9), where Scroller is used instead of OverScroller */
	boolean legacy;

	/**
	 * Scroller which similar to OverScroller(But OverScroller was created in
	 * Android 2.3, need to achieve the same function)
	 */
	Scroller scroller;

	/** Scroller which was created in Android 2.3 */
	OverScroller overScroller;

	public FlingScroller(TouchImageView view, Context context) {
		this.view = view;
		// Exactly one of scroller and overScroller is created and the other stays null, so every
		// method must branch on legacy.
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk < 9) {
			legacy = true;
			scroller = new Scroller(context);
		} else {
			legacy = false;
			overScroller = new OverScroller(context);
		}
	}

	/** similar to fling method of OverScroller */
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {
		// Passing equal min and max for an axis pins the fling on that axis.
		if (legacy) {
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
					minY, maxY);
		} else {
			overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
					minY, maxY);
		}
	}

	/** similar to forceFinished method of OverScroller */
	public void forceFinish(boolean finished) {
		if (legacy) {
			scroller.forceFinished(finished);
		} else {
			overScroller.forceFinished(finished);
		}
	}

	/** similar to isFinished method of OverScroller */
	public boolean isFinished() {
		if (legacy) {
			return scroller.isFinished();
		} else {
			return overScroller.isFinished();
		}
	}

	/** similar to computeScrollOffset method of OverScroller */
	public boolean computeScrollOffset() {
		if (legacy) {
			return scroller.computeScrollOffset();
		} else {
			overScroller.computeScrollOffset();
			return overScroller.computeScrollOffset();
		}
	}

	/** similar to getCurrX method of OverScroller */
	public int getCurrX() {
		if (legacy) {
			return scroller.getCurrX();
		} else {
			return overScroller.getCurrX();
		}
	}

	/** similar to getCurrY method of OverScroller */
	public int getCurrY() {
		if (legacy) {
			return scroller.getCurrY();
		} else {
			return overScroller.getCurrY();
		}
	}
}
