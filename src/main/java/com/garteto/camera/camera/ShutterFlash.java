package com.garteto.camera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The shutter flash: the white overlay is shown and fades out once per capture; reset stops a
 * running fade and hides the overlay.
 */
public class ShutterFlash {
	private static final long FLASH_DURATION_MS = 300;
	private ObjectAnimator flashAnimator;

	public void fadeFlash(final View flashOverlay) {
		reset();
		flashOverlay.setAlpha(1f);
		flashOverlay.setVisibility(View.VISIBLE);
		flashAnimator = ObjectAnimator.ofFloat(flashOverlay, "alpha", 1f, 0f);
		flashAnimator.setDuration(FLASH_DURATION_MS);
		flashAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				flashOverlay.setVisibility(View.GONE);
			}
		});
		flashAnimator.start();
	}

	/** The photo screen's name for the same flash. */
	public void showFlash(View flashOverlay) {
		fadeFlash(flashOverlay);
	}

	public void reset() {
		if (flashAnimator != null && flashAnimator.isRunning()) {
			flashAnimator.cancel();
		}
		flashAnimator = null;
	}
}
