package com.garteto.camera.component;

import android.os.Message;

import com.garteto.camera.service.BindCallback;

/**
 * Turns the reset result into handler messages. Its what codes must match the switch in
 * UserResetPasswordActivity$1.
 */
class UserResetPasswordActivity$2$1$1
  implements BindCallback
{
  final UserResetPasswordActivity$2$1 task;

  UserResetPasswordActivity$2$1$1(UserResetPasswordActivity$2$1 task)
  {
    this.task = task;
  }
  
  @Override
  public void onSuccess()
  {
    Message message = this.task.listener.activity.resultHandler.obtainMessage();
    message.what = 1;
    message.sendToTarget();
  }
  
  @Override
  public void onError(Throwable error)
  {
    Message message = this.task.listener.activity.resultHandler.obtainMessage();
    message.what = -1;
    message.obj = error;
    message.sendToTarget();
  }
}
