/*
 * Last step of sign-out: once the current user is cleared, it sends message 1 to the
 * UserDetailInfoActivity's uiHandler through both owner links.
 */
package com.garteto.camera.component;

import android.os.Message;

import com.garteto.camera.service.ClearUserCallback;

class SignOutClearUserCallback implements ClearUserCallback {
   final SignOutCallback owner;

   SignOutClearUserCallback(SignOutCallback owner) {
      this.owner = owner;
   }

   @Override
   public void onSuccess() {
      Message.obtain(this.owner.owner.activity.uiHandler, 1).sendToTarget();
   }
}
