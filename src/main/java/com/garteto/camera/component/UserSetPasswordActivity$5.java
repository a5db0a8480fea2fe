package com.garteto.camera.component;

class UserSetPasswordActivity$5
  implements Runnable
{
  final UserSetPasswordActivity activity;

  UserSetPasswordActivity$5(UserSetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // Runs on the executor; the result arrives in UserSetPasswordActivity$5$1.
    this.activity.userService.fetchUserInfo(new UserSetPasswordActivity$5$1(this));
  }
}
