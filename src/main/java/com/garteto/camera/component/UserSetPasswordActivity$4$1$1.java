package com.garteto.camera.component;

import android.widget.Toast;

import com.telroto.cloudcamera.china.R;

class UserSetPasswordActivity$4$1$1
  implements Runnable
{
  final UserSetPasswordActivity$4$1 callback;

  UserSetPasswordActivity$4$1$1(UserSetPasswordActivity$4$1 callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    // Success toast for linking. It is posted from the bind callback instead of being shown there.
    Toast.makeText(this.callback.task.activity, this.callback.task.activity.getString(R.string.user_link_to_phone_number_succeeded), 0).show();
  }
}
