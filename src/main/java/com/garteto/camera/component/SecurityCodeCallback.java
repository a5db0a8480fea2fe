/*
 * Handles the result of a registration verification-code request. An error shows a message on the
 * UI thread and makes the code button clickable again. Success stores the code and the send time
 * on the activity, passes the code to mhandler, and starts a one-second countdown on the code
 * button.
 */
package com.garteto.camera.component;

import android.os.Message;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.IdentifyCodeCallback;

import java.util.Date;
import java.util.Timer;

/**
 * 验证码回调接口
 */
class SecurityCodeCallback implements IdentifyCodeCallback {
	final UserRegisterActivity	activity;
	private final String		phone;

	public SecurityCodeCallback(final UserRegisterActivity activity, final String phone) {

		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onError(final Throwable t) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showMessageDialog(activity.getString(R.string.user_invalid_verification_code__please_try_it_again));
				activity.codeButton.setClickable(true);
			}
		});
	}

	@Override
	public void onSuccess(final String identifyCode) {
		activity.verificationCode = identifyCode;
		activity.sendTime = new Date();
		final Message msg = activity.mhandler.obtainMessage();
		msg.obj = identifyCode;
		activity.mhandler.sendMessage(msg);
		// The activity's timer is created once and then reused; each success schedules a fresh
		// 60-second countdown that starts now and repeats every 1000 ms.
		if (activity.timer == null) {
			activity.timer = new Timer("securityCodeTimer");
		}
		activity.timer.schedule(new RegisterCountdownTask(60, activity), 0, 1 * 1000);
	}
}
