package com.garteto.camera.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.util.LoadingUtils;

/**
 * The result of the invitation texts the friend guide sends itself. Only the first result after a
 * send counts (smsInviteActive is set again before each send): sent, the session closes; not sent,
 * the guide's retry dialog comes.
 */
class SmsSession extends BroadcastReceiver {

	final FriendForcedGuideActivity activity;

	SmsSession(FriendForcedGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!activity.smsInviteActive)
			return;
		activity.smsInviteActive = false;
		if (intent.getIntExtra("BUNDLEKEY_SEND_SMS_RESULT_CODE", 0) == Activity.RESULT_OK) {
			LoadingUtils.closeSession(this);
		} else {
			activity.handler.post(activity.retryInviteTask);
		}
	}
}
