/*
 * Runs on the UI thread after a phone-binding code request fails. It shows the invalid-code alert
 * and makes the code button clickable again so the user can retry.
 */
package com.garteto.camera.component;

import com.telroto.cloudcamera.china.R;

class BindTelErrorRunnable implements Runnable {
   final BindTelSecurityCodeCallback owner;

   BindTelErrorRunnable(BindTelSecurityCodeCallback owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.activity.showAlert(this.owner.activity.getString(R.string.user_invalid_verification_code__please_try_it_again));
      this.owner.activity.codeButton.setClickable(true);
   }
}
