package com.garteto.camera.component;

import android.view.View;

class SplashActivity$2 implements View.OnClickListener
{
  final SplashActivity activity;

  SplashActivity$2(final SplashActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Forwards the click to checkLoginAndEnter on the activity it holds.
   */
  @Override
  public void onClick(final View v) {
    activity.checkLoginAndEnter();
  }
}
