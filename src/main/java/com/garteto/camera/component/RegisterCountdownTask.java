/*
 * Runs the countdown on the registration screen's code button. Each timer run posts a seconds
 * label through SysaLinManager.post. Once the count is used up, it posts a restore of the button
 * and cancels itself. The activity is held weakly; a posted update that finds it gone cancels the
 * task.
 */
package com.garteto.camera.component;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {

	private int	remainingSeconds	= 60;
	WeakReference<UserRegisterActivity> activityRef;

	public RegisterCountdownTask(int remainingSeconds, UserRegisterActivity activity) {
		this.remainingSeconds = remainingSeconds;
		activityRef = new WeakReference<UserRegisterActivity>(activity);
	}

	@Override
	public void run() {
		if (this.remainingSeconds <= 0) {

			SysaLinManager.getInstance().post(new Runnable() {

				@Override
				public void run() {
					UserRegisterActivity activity  = activityRef.get();
					if (activity!=null) {
						activity.codeButton.setText(activity.getString(R.string.user_obtain_again));
						activity.codeButton.setClickable(true);
						activity.codeButton.setBackgroundResource(R.drawable.blue_circle);
					}
				}
			});
			this.cancel();
		} else {

			// The label is taken before the decrement: starting at 60, the runs show 60s through
			// 1s, and the 61st run re-enables the button.
			final String label = remainingSeconds + "s";
			remainingSeconds--;
			SysaLinManager.getInstance().post(new Runnable() {

				@Override
				public void run() {
					UserRegisterActivity activity  = activityRef.get();
					if (null != activity) {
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
