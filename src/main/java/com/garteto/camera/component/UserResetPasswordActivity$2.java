package com.garteto.camera.component;

import android.view.View;

import com.sysalin.core.SysaLinManager;

class UserResetPasswordActivity$2
  implements View.OnClickListener
{
  final UserResetPasswordActivity activity;

  UserResetPasswordActivity$2(UserResetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // The reset goes to the executor only after validation passes. A failed check shows its dialog
    // and sends nothing.
    if (this.activity.validateInputs(this.activity.newPasswordField.getText().toString(), this.activity.confirmPasswordField.getText().toString())) {
      SysaLinManager.getInstance().getExecutor().execute(new UserResetPasswordActivity$2$1(this));
    }
  }
}
