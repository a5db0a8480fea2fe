package com.garteto.camera.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver2 extends BroadcastReceiver {
	final MessageListFragment	fragment;

	MessageReceiver2(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any chat or contacts broadcast triggers a full reload, using the same argument as
		// onResume.
		new LoadMessagesTask(fragment).execute(3);
	}
}
