package com.garteto.camera.component;

import android.view.animation.Animation;

class SystemGalleryActivity$4 implements android.view.animation.Animation.AnimationListener {
    SystemGalleryActivity$4(SystemGalleryActivity systemgalleryactivity) {
        activity = systemgalleryactivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 8 is View.GONE. The mask is hidden only after the out animation has played.
        activity.menuMask.setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    final SystemGalleryActivity activity;
}
