/*
 * Counts down on a timer and shows the seconds left on the recovery screen's code button. Each
 * update is posted to the UI through SysaLinManager.post. When the count is used up, the button is
 * restored and the task cancels itself. The activity is held through a weak reference, so a closed
 * screen can be collected; a posted update that finds it gone cancels the task.
 */
package com.garteto.camera.component;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class FindPasswordCountdownTask extends TimerTask {

	private int	remainingSeconds	= 60;
	WeakReference<UserFindPasswordActivity> activityRef;

	public FindPasswordCountdownTask(int remainingSeconds, UserFindPasswordActivity activity) {
		this.remainingSeconds = remainingSeconds;
		activityRef = new WeakReference<UserFindPasswordActivity>(activity);
	}

	@Override
	public void run() {
		if (this.remainingSeconds <= 0) {

			SysaLinManager.getInstance().post(new Runnable() {

				@Override
				public void run() {
					UserFindPasswordActivity activity = activityRef.get();
					if (activity != null) {
						activity.codeButton.setText(activity.getString(R.string.user_obtain_again));
						activity.codeButton.setClickable(true);
						activity.codeButton.setBackgroundResource(R.drawable.blue_circle);
					}
				}
			});
			this.cancel();
		} else {

			// The label is taken before the decrement, so starting at 60 the runs show 60s down to
			// 1s, and the 61st run restores the button.
			final String label = remainingSeconds + "s";
			remainingSeconds--;
			SysaLinManager.getInstance().post(new Runnable() {

				@Override
				public void run() {
					UserFindPasswordActivity activity = activityRef.get();
					if (activity != null) {
						activity.codeButton.setText(label);
						activity.codeButton.setClickable(false);
						activity.codeButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
					} else {
						cancel();
					}
				}
			});
		}
	}
}
