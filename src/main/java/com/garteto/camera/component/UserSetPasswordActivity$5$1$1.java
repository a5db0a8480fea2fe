package com.garteto.camera.component;

import android.content.Intent;

class UserSetPasswordActivity$5$1$1
  implements Runnable
{
  final UserSetPasswordActivity$5$1 callback;

  UserSetPasswordActivity$5$1$1(UserSetPasswordActivity$5$1 callback)
  {
    this.callback = callback;
  }
  
  
  @Override
  public void run()
  {
    // The dialog exists only if the register path ran. Opening the entrance screen and finishing
    // this one ends the flow.
    if (this.callback.task.activity.progressDialog != null) {
      this.callback.task.activity.progressDialog.cancel();
    }
    Intent intent = new Intent().setClassName(this.callback.task.activity, "com.garteto.camera.component.CameraEntranceActivity");
    this.callback.task.activity.startActivity(intent);
    this.callback.task.activity.finish();
  }
}
