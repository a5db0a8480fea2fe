/*
 * Hands control back to the splash activity once its animation ends, by calling
 * checkLoginAndEnter; start and repeat events are ignored.
 */
package com.garteto.camera.component;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

	final SplashActivity activity;
	
	SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.checkLoginAndEnter();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
