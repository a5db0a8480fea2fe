package com.garteto.camera.component;

class UserDetailRefreshRunnable implements Runnable {
   final UserDetailInfoActivity activity;

   UserDetailRefreshRunnable(UserDetailInfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.userService.logout(new UserDetailRefreshCallback(this));
   }
}
