package com.garteto.camera.component;

import android.view.View;

class UserResetPasswordActivity$3
  implements View.OnClickListener
{
  final UserResetPasswordActivity activity;

  UserResetPasswordActivity$3(UserResetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Back closes this screen without sending anything.
    this.activity.finish();
  }
}
