/*
 * Receives the logout result from SignOutRunnable. On success it clears the current user and
 * continues with SignOutClearUserCallback; on error it sends message -1, carrying the error, to
 * the screen's uiHandler.
 */
package com.garteto.camera.component;

import android.os.Message;

import com.garteto.camera.service.BindCallback;

class SignOutCallback implements BindCallback {
   final SignOutRunnable owner;

   SignOutCallback(SignOutRunnable owner) {
      this.owner = owner;
   }

   @Override
   public void onError(Throwable error) {
      Message.obtain(this.owner.activity.uiHandler, -1, error).sendToTarget();
   }

   @Override
   public void onSuccess() {
      this.owner.activity.userService.clearCurrentUser(new SignOutClearUserCallback(this));
   }
}
