package com.garteto.camera.widget;

/**
 * Moves a SyncScrollFrameLayout's header to a target top over a given time, one animation frame
 * at a time, and settles it there.
 */
class ScrollAnimator implements Runnable {
	final SyncScrollFrameLayout layout;
	private int target;
	private int startTop;
	private long startTime;
	private long duration;
	private boolean running;

	ScrollAnimator(SyncScrollFrameLayout layout) {
		this.layout = layout;
	}

	boolean isRunning() {
		return running;
	}

	void animateTo(int target, long duration) {
		if (layout.headerView == null) {
			return;
		}
		this.target = target;
		this.startTop = layout.position.top;
		this.duration = duration;
		this.startTime = System.currentTimeMillis();
		if (!running) {
			running = true;
			layout.postOnAnimation(this);
		}
	}

	@Override
	public void run() {
		float progress = duration <= 0 ? 1f : Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration);
		if (progress >= 1f) {
			running = false;
			layout.settleAt(target);
			return;
		}
		int top = startTop + Math.round((target - startTop) * progress);
		int delta = Math.abs(top - layout.position.top);
		if (delta > 0) {
			// applyScrollDelta moves against scrollDirection, so the direction follows the target.
			layout.scrollDirection = top < layout.position.top ? 1 : -1;
			layout.applyScrollDelta(delta);
		}
		layout.postOnAnimation(this);
	}
}
