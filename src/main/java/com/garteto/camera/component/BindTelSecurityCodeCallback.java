/*
 * Handles the result of asking for a phone-binding verification code. A failure is handed to the
 * UI thread as an alert. A success stores the code on the activity and posts it to the activity's
 * handler as the message object. It then starts a 60-second countdown on the activity's timer,
 * creating the timer on first use.
 */
package com.garteto.camera.component;

import android.os.Message;

import java.util.Timer;

import com.garteto.camera.service.IdentifyCodeCallback;

class BindTelSecurityCodeCallback implements IdentifyCodeCallback {
   final UserBindTelActivity activity;
   private final String tel;

   public BindTelSecurityCodeCallback(UserBindTelActivity activity, String tel) {
      this.activity = activity;
      this.tel = tel;
   }

   @Override
   public void onError(Throwable error) {
      this.activity.runOnUiThread(new BindTelErrorRunnable(this));
   }

   @Override
   public void onSuccess(String code) {
      this.activity.verificationCode = code;
      Message message = this.activity.handler.obtainMessage();
      message.obj = code;
      this.activity.handler.sendMessage(message);
      if(this.activity.timer == null) {
         this.activity.timer = new Timer("securityCodeTimer");
      }

      // With a delay of 0 and a period of 1000 ms, the first tick runs at once and then once per
      // second. The timer is reused, so each success adds another task to it.
      this.activity.timer.schedule(new CountdownTask(60, this.activity), 0L, 1000L);
   }
}
