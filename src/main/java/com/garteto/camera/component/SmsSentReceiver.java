package com.garteto.camera.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.util.LoadingUtils;

/**
 * The result of the invitation texts FriendInviteContactActivity sends itself. Only the first
 * result after a send counts (smsSent is set again before each send): sent, the receiver goes;
 * not sent, the screen's retry dialog comes.
 */
class SmsSentReceiver extends BroadcastReceiver {

	final FriendInviteContactActivity activity;

	SmsSentReceiver(FriendInviteContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!activity.smsSent)
			return;
		activity.smsSent = false;
		if (intent.getIntExtra("BUNDLEKEY_SEND_SMS_RESULT_CODE", 0) == Activity.RESULT_OK) {
			LoadingUtils.unregisterReceiver(this);
		} else {
			activity.handler.post(activity.retryTask);
		}
	}
}
