package com.garteto.camera.component;

import android.view.View;

class UserSetPasswordActivity$2
  implements View.OnClickListener
{
  final UserSetPasswordActivity activity;

  UserSetPasswordActivity$2(UserSetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Back closes this screen without linking or registering.
    this.activity.finish();
  }
}
