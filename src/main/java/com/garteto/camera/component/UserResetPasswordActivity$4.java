package com.garteto.camera.component;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.telroto.cloudcamera.china.R;

/**
 * Enables confirm only while both fields are non-empty. Length and match are checked later by
 * validateInputs on click.
 */
class UserResetPasswordActivity$4
  implements TextWatcher
{
  final UserResetPasswordActivity activity;

  UserResetPasswordActivity$4(UserResetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void afterTextChanged(Editable editable)
  {
    String newPassword = this.activity.newPasswordField.getText().toString();
    String confirmPassword = this.activity.confirmPasswordField.getText().toString();
    // Both fields are read on every change, whichever one fired.
    if ((!TextUtils.isEmpty(confirmPassword)) && (!TextUtils.isEmpty(newPassword)))
    {
      this.activity.confirmButton.setBackgroundResource(R.drawable.smallblue_circle);
      this.activity.confirmButton.setClickable(true);
    }
    else
    {
      this.activity.confirmButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
      this.activity.confirmButton.setClickable(false);
    }
  }
  
  @Override
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
