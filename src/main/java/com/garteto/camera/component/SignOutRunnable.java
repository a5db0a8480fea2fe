/*
 * First step of sign-out: calls the user service's logout and hands the result to a
 * SignOutCallback.
 */
package com.garteto.camera.component;

class SignOutRunnable implements Runnable {
   final UserDetailInfoActivity activity;

   SignOutRunnable(UserDetailInfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.userService.logout(new SignOutCallback(this));
   }
}
