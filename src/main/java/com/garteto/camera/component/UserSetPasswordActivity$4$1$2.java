package com.garteto.camera.component;

import com.telroto.cloudcamera.china.R;

class UserSetPasswordActivity$4$1$2
  implements Runnable
{
  final UserSetPasswordActivity$4$1 callback;

  UserSetPasswordActivity$4$1$2(UserSetPasswordActivity$4$1 callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    String text = this.callback.task.activity.getString(R.string.user_link_to_phone_number_failed);
    // Failure appears as a dialog that stays until dismissed, unlike the success toast.
    this.callback.task.activity.showMessage(text);
  }
}
