package com.garteto.camera.component;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;

/**
 * Gets the reset result on the main thread. 1 means success and -1 means failure, with the error
 * in obj; other codes are ignored.
 */
class UserResetPasswordActivity$1
  extends Handler
{
  final UserResetPasswordActivity activity;

  UserResetPasswordActivity$1(UserResetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case -1: 
    {
      String text = this.activity.getResources().getString(R.string.user_reset_password_failed);
      Throwable error = (Throwable)message.obj;
      Toast.makeText(this.activity, text, 0).show();
      break;
    }
    // Opens the phone login screen but leaves this screen open.
    case 1: 
    {
      String text = this.activity.getResources().getString(R.string.user_password_reset_success);
      Toast.makeText(this.activity, text, 0).show();
      Intent intent = new Intent(this.activity, UserTelLoginActivity.class);
      this.activity.startActivity(intent);
      break;
    }
    default: 
      break;
    }
  }
}
