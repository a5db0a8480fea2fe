/*
 * Turns a completed add-members request into stored FamilyMember rows and then posts a
 * RemoteOkRunnable; an error posts a RemoteFailRunnable instead. Each contact becomes a new member
 * with a fresh random id and the target album id, whatever profile data it carries.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.component.InviteContact;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Completion handler for adding contacts to an album: stores one synced member per contact, then
 * reports back through SysaLinManager.post.
 */
class MemberSyncCallback implements CompletionCallback {
	final FamilyServiceImpl outer;
	final List candidates;
	final String albumId;
	final ResultCallback listener;
	
	MemberSyncCallback(FamilyServiceImpl service, List contacts, String album, ResultCallback callback) {
		outer = service;
		candidates = contacts;
		albumId = album;
		listener = callback;
	}

	@Override
	public void onSuccess() {
		// Success (completed)
		List<FamilyMember> members = new ArrayList<FamilyMember>();
		// Every entry of candidates must be an InviteContact; otherwise the cast throws
		// ClassCastException and nothing is stored.
		for (Object o : candidates) {
			InviteContact c = (InviteContact) o;
			FamilyMember created = new FamilyMember();
			
			created.setId(UUID.randomUUID().toString());
			created.setAlbumId(albumId);
			created.setStatus(SyncStatus.SYNCED);
			created.setOper_alias("");
			created.setOper_alias_show("");
			created.setOper_id(c.getId());
			created.setCreate_time(System.currentTimeMillis());
			created.setJoin_type(4);
			
			// Profile fields come from the contact's existing member when there is one, otherwise
			// from its phone entry. With neither, the member keeps only its id, album, status,
			// aliases, oper id, creation time and join type.
			FamilyMember origin = c.getMember();
			PhoneNumber phoneNumber = c.getPhone();
			if (origin != null) {
				created.setBirthday(origin.getBirthday());
				created.setNickname(origin.getNickname());
				created.setOper_icon(origin.getOper_icon());
				created.setOper_sex(origin.getOper_sex());
				created.setSerial_number(origin.getSerial_number());
			} else if (phoneNumber != null) {
				created.setNickname(phoneNumber.getNickname());
				created.setOper_icon(phoneNumber.getHeadImage());
				created.setSerial_number(phoneNumber.getNumber());
			}
			
			members.add(created);
		}
		
		// A failed insert is only logged, and the same RemoteOkRunnable is posted below either
		// way, so a database failure does not change which runnable is posted.
		try {
			outer.memberDao.insertOrUpdateMember(members);
		} catch (SQLException e) {
			FamilyServiceImpl.LOG.error(e);
		}
		SysaLinManager.getInstance().post(new RemoteOkRunnable(this));
	}

	@Override
	public void onError(Throwable e) {
		FamilyServiceImpl.LOG.error(e.getMessage());
		SysaLinManager.getInstance().post(new RemoteFailRunnable(this, e));
	}
}
