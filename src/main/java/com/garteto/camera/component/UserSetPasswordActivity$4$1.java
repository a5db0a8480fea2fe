package com.garteto.camera.component;

import com.garteto.camera.service.BindCallback;
import com.sysalin.core.SysaLinManager;

class UserSetPasswordActivity$4$1
  implements BindCallback
{
  final UserSetPasswordActivity$4 task;

  UserSetPasswordActivity$4$1(UserSetPasswordActivity$4 task)
  {
    this.task = task;
  }
  
  /**
   * Posts the toast, then finishes both the registration screen and this one.
   */
  @Override
  public void onSuccess()
  {
    SysaLinManager.getInstance().post(new UserSetPasswordActivity$4$1$1(this));
    UserRegisterActivity.instance.finish();
    this.task.activity.finish();
  }
  
  @Override
  public void onError(Throwable error)
  {
    // Only a message is shown. Both screens stay open so the user can try again.
    SysaLinManager.getInstance().post(new UserSetPasswordActivity$4$1$2(this));
  }
}
