package com.garteto.camera.component;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.telroto.cloudcamera.china.R;

class UserSetPasswordActivity$3
  implements TextWatcher
{
  final UserSetPasswordActivity activity;

  UserSetPasswordActivity$3(UserSetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Runs after edits to either field and checks both. The button is clickable only while both are
   * non-empty. The 8-character and match rules are enforced on click.
   */
  @Override
  public void afterTextChanged(Editable editable)
  {
    String password = this.activity.passwordField.getText().toString();
    String confirmPassword = this.activity.confirmField.getText().toString();
    if ((!TextUtils.isEmpty(password)) && (!TextUtils.isEmpty(confirmPassword)))
    {
      this.activity.confirmButton.setBackgroundResource(R.drawable.button_blue_circle);
      this.activity.confirmButton.setClickable(true);
      return;
    }
    // The empty state uses a fixed color instead of a drawable.
    this.activity.confirmButton.setBackgroundColor(-3355444);
    this.activity.confirmButton.setClickable(false);
  }
  
  @Override
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
