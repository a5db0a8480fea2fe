/*
 * Timer task that counts down one step per run and posts each button update through the shared
 * manager singleton. When it reaches zero it posts the finish update and cancels itself.
 */
package com.garteto.camera.component;

import com.sysalin.core.SysaLinManager;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class CountdownTask extends TimerTask {
   private int remainingSeconds = 60;
   /**
    * Held weakly so a pending timer does not keep a closed activity alive; the posted runnables
    * read it.
    */
   WeakReference<UserBindTelActivity> activityRef;

   public CountdownTask(int seconds, UserBindTelActivity activity) {
      this.remainingSeconds = seconds;
      this.activityRef = new WeakReference<>(activity);
   }

   @Override
   public void run() {
      // Starting from 60, the runs post labels "60s" down to "1s". The 61st run finds 0, posts the
      // finish update and cancels the task.
      if(this.remainingSeconds <= 0) {
         SysaLinManager.getInstance().post(new CountdownFinishRunnable(this));
         this.cancel();
      } else {
         String label = this.remainingSeconds + "s";
         --this.remainingSeconds;
         SysaLinManager.getInstance().post(new CountdownTickRunnable(this, label));
      }
   }
}
