/*
 * Reacts to the system-message broadcast. When it carries a chat message extra, it asks the
 * activity to reload SYSTEM messages and then calls startLoading. Other actions, and broadcasts
 * without the extra, are ignored.
 */
package com.garteto.camera.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.constants.BroadcastActions;
import com.garteto.camera.domain.ChatMessage;

class SystemMessageReceiver extends BroadcastReceiver {

	final SystemMsgRecordActivity activity;


	SystemMessageReceiver(SystemMsgRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BroadcastActions.systemMessageAction.equals(action)) {
			ChatMessage message = (ChatMessage) intent.getSerializableExtra("BUNDLEKEY_CHAT_MESSAGE");
			if(message != null) {
				activity.loadMessages("SYSTEM");
				activity.startLoading();
			}
		}
	}
}
