package com.garteto.camera.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the send-photo screen's contacts when the contact list changed.
 */
class ContactsChangedReceiver extends BroadcastReceiver {
	private final UserChooseFriendSendPhotoActivity activity;

	ContactsChangedReceiver(UserChooseFriendSendPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.reloadContacts();
	}
}
