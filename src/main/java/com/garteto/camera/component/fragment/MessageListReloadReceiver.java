/*
 * Reloads the conversation list on every broadcast it receives, starting a new LoadMessagesTask
 * with the same argument onResume uses. The intent's contents are ignored.
 */
package com.garteto.camera.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageListReloadReceiver extends BroadcastReceiver {
	final MessageListFragment	fragment;

	MessageListReloadReceiver(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new LoadMessagesTask(fragment).execute(3);
	}
}
