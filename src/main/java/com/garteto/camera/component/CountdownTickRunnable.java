/*
 * Shows one countdown label on the code button, keeping the button unclickable with a gray
 * background. If the activity has already been collected, it cancels the task so the timer stops
 * posting updates.
 */
package com.garteto.camera.component;

import com.telroto.cloudcamera.china.R;

class CountdownTickRunnable implements Runnable {
   final CountdownTask task;
   final String text;

   CountdownTickRunnable(CountdownTask task, String text) {
      this.task = task;
      this.text = text;
   }

   @Override
   public void run() {
      UserBindTelActivity activity = this.task.activityRef.get();
      if(activity != null) {
         activity.codeButton.setText(this.text);
         activity.codeButton.setClickable(false);
         activity.codeButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
      } else {
         this.task.cancel();
      }

   }
}
