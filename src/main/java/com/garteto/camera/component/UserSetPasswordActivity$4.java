package com.garteto.camera.component;

class UserSetPasswordActivity$4
  implements Runnable
{
	final UserSetPasswordActivity activity;
	  final String phoneKey;
	  final String securityCode;
	  final String password;
  /**
   * The second argument is stored as phoneKey, not as a user name.
   */
  UserSetPasswordActivity$4(UserSetPasswordActivity userSetPasswordActivity,
			final String userName, final String securityCode, final String password)
  {
    this.activity = userSetPasswordActivity;
    this.phoneKey = userName;
	this.securityCode = securityCode;
	this.password = password;
  }
  
  @Override
  public void run()
  {
    // Runs on the executor. The result comes back through UserSetPasswordActivity$4$1.
    this.activity.userService.bindMailAndPhone("", phoneKey, securityCode, password, new UserSetPasswordActivity$4$1(this));
  }
}
