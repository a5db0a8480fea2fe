/*
 * Posted when the countdown reaches zero. If the activity is still reachable through the task's
 * weak reference, it relabels the code button to ask again, re-enables it and restores the blue
 * background.
 */
package com.garteto.camera.component;

import com.telroto.cloudcamera.china.R;

class CountdownFinishRunnable implements Runnable {
   final CountdownTask task;

   CountdownFinishRunnable(CountdownTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      UserBindTelActivity activity = this.task.activityRef.get();
      if(activity != null) {
         activity.codeButton.setText(activity.getString(R.string.user_obtain_again));
         activity.codeButton.setClickable(true);
         activity.codeButton.setBackgroundResource(R.drawable.blue_circle);
      }

   }
}
