/*
 * Runs on the UI thread when a password-recovery code request fails. Only a BaseNetError is acted
 * on: the code button is reset and a toast shows a message chosen by the error code. Any other
 * Throwable is ignored, leaving the button in whatever state it was in.
 */
package com.garteto.camera.component;

import android.widget.Toast;

import com.garteto.camera.domain.config.ErrorCode;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.BaseNetError;

class FindPasswordErrorRunnable implements Runnable {
   final Throwable error;
   final FindPasswordSecurityCodeCallback owner;

   FindPasswordErrorRunnable(FindPasswordSecurityCodeCallback owner, Throwable error) {
      this.owner = owner;
      this.error = error;
   }

   @Override
   public void run() {
      if(this.error instanceof BaseNetError) {
         String message;
         // NO_USER maps to the account-not-found text and GENGRATE_VERIFY_CODE_FAILED to the
         // invalid-code text. Every other code falls back to the generic network-error text.
         if(((BaseNetError)this.error).getErrorCode() == ErrorCode.NO_USER) {
            message = this.owner.activity.getResources().getString(R.string.user_that_account_was_not_found);
         } else if(((BaseNetError)this.error).getErrorCode() == ErrorCode.GENGRATE_VERIFY_CODE_FAILED) {
            message = this.owner.activity.getResources().getString(R.string.user_invalid_verification_code__please_try_it_again);
         } else {
            message = this.owner.activity.getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later);
         }

         // The button gets back its original label, its clickability and its blue background, so
         // the user can request a new code.
         this.owner.activity.codeButton.setText(this.owner.activity.getString(R.string.user_get_verification_code));
         this.owner.activity.codeButton.setClickable(true);
         this.owner.activity.codeButton.setBackgroundResource(R.drawable.smallblue_circle);
         Toast.makeText(this.owner.activity, message, Toast.LENGTH_SHORT).show();
      }

   }
}
