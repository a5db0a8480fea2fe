package com.garteto.camera.component;

class UserResetPasswordActivity$2$1
  implements Runnable
{
  final UserResetPasswordActivity$2 listener;

  UserResetPasswordActivity$2$1(UserResetPasswordActivity$2 listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    // Runs on the executor. Only the new password field is sent, because validation already
    // required both fields to match.
    this.listener.activity.userService.resetPassword(this.listener.activity.securityCode, this.listener.activity.accountName, this.listener.activity.newPasswordField.getText().toString(), new UserResetPasswordActivity$2$1$1(this));
  }
}
