/*
 * Broadcast receiver for the invite contact screen. Every broadcast dismisses the activity's
 * fetching dialog. The photo-update-friends action also reloads the album's members and the phone
 * contacts on the shared executor, then passes both lists to buildContactList.
 */
package com.garteto.camera.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.constants.BroadcastActions;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.FamilyMember;
import com.sysalin.core.SysaLinManager;

import java.util.List;

class InviteRefreshReceiver extends BroadcastReceiver {

	final FamilyInviteContactActivity activity;

	InviteRefreshReceiver(FamilyInviteContactActivity a) {
		super();
		this.activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		this.activity.dismissFetchingDialog();
		if (action.equals(BroadcastActions.sendPhotoUpdateFriendsAction)) {
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// Both lists are fetched off the main thread, so buildContactList also runs on
					// an executor thread.
					List<FamilyMember> members = activity.familyService.listAlbumMembers(activity.album.getRemoteId());
					List<Contact> phoneContacts = activity.friendService.listContacts();

					activity.buildContactList(members, phoneContacts);
				}
			});
		}
	}
}
