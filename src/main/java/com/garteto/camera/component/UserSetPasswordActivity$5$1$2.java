package com.garteto.camera.component;

import android.widget.Toast;

class UserSetPasswordActivity$5$1$2
  implements Runnable
{
  final UserSetPasswordActivity$5$1 callback;
  final Throwable error;

  UserSetPasswordActivity$5$1$2(UserSetPasswordActivity$5$1 callback, Throwable error)
  {
    this.callback = callback;
    this.error = error;
  }
  
  @Override
  public void run()
  {
    // The dialog is null unless the register path created it.
    if (this.callback.task.activity.progressDialog != null) {
      this.callback.task.activity.progressDialog.cancel();
    }
    // If the error message is null, concatenation shows the text "null".
    Toast.makeText(this.callback.task.activity, "获取用户信息失败: " + this.error.getMessage(), 0).show();
  }
}
