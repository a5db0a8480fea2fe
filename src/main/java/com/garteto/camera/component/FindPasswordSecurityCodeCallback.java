/*
 * Handles the result of asking for a password-recovery verification code. A failure is handed,
 * with its error, to the UI thread. A success stores the code and the send time on the activity
 * and starts a 60-second countdown on the activity's timer, created on first use. It then logs the
 * send time in milliseconds and posts the code to the activity's handler.
 */
package com.garteto.camera.component;

import android.os.Message;
import android.util.Log;

import java.util.Date;
import java.util.Timer;

import com.garteto.camera.service.IdentifyCodeCallback;

class FindPasswordSecurityCodeCallback implements IdentifyCodeCallback {
   final UserFindPasswordActivity activity;
   private final String tel;

   public FindPasswordSecurityCodeCallback(UserFindPasswordActivity activity, String tel) {
      this.activity = activity;
      this.tel = tel;
   }

   @Override
   public void onError(Throwable error) {
      this.activity.runOnUiThread(new FindPasswordErrorRunnable(this, error));
   }

   @Override
   public void onSuccess(String code) {
      this.activity.verificationCode = code;
      this.activity.sendTime = new Date();
      if(this.activity.timer == null) {
         this.activity.timer = new Timer("securityCodeTimer");
      }

      // The first run happens at once, then one every 1000 ms. A reused timer gets one more task
      // on each success.
      this.activity.timer.schedule(new FindPasswordCountdownTask(60, this.activity), 0L, 1000L);
      Log.d("UserFindPasswordActivity", "generate securitycode, 产生时间  = " + this.activity.sendTime.getTime() + " ms");
      Message message = this.activity.handler.obtainMessage();
      message.obj = code;
      this.activity.handler.sendMessage(message);
   }
}
