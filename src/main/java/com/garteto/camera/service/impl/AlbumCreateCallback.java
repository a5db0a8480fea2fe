/*
 * Completes a family-album creation request. On success it fills the local FamilyAlbum from the
 * server response and the current user, and attaches the user as the album's only member, its
 * creator. It then stores the album through the outer service's albumDao and posts an
 * AlbumSuccessNotifier, or an AlbumExceptionNotifier if the save fails. On error it posts an
 * AlbumThrowableNotifier. Each notifier reads listener and family back from this object.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dto.family.ResCreateFamilyAlbum;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AlbumCreateCallback implements CompletionCallback {
	final FamilyServiceImpl outer;
	final UserBaseInfo user;
	final ResCreateFamilyAlbum resp;
	final FamilyAlbum family;
	final String remoteId;
	final String subject;
	final ResultCallback listener;
	
	AlbumCreateCallback(FamilyServiceImpl service, UserBaseInfo baseInfo,
			ResCreateFamilyAlbum response, FamilyAlbum album, String description, String title,
			ResultCallback callback) {
		outer = service;
		user = baseInfo;
		resp = response;
		family = album;
		// remoteId holds the description argument, and onSuccess writes it to the album as its
		// description, not as its remote id.
		remoteId = description;
		subject = title;
		listener = callback;
	}

	@Override
	public void onSuccess() {
		String creatorId = user.getOper_id();
		String albumId = resp.getAlbum_id();
		family.setCreatorId(creatorId);
		family.setRemoteId(albumId);
		family.setDescription(remoteId);
		family.setTitle(subject);
		// Creation time is kept in milliseconds but last-update time in seconds: a clock reading
		// of 1,700,000,000,123 ms gives a lastUpdateTime of 1,700,000,000.
		family.setCreateTime(System.currentTimeMillis());
		family.setLastUpdateTime(System.currentTimeMillis() / 1000L);
		family.setStatus(SyncStatus.SYNCED);
		family.setIsCompletedInitLoadPhoto(true);
		
		FamilyMember createdBy = new FamilyMember();
		createdBy.setId(UUID.randomUUID().toString());
		// The member is tied to the album by the server-issued id set by setRemoteId above, so
		// this line must come after that call.
		createdBy.setAlbumId(family.getRemoteId());
		createdBy.setStatus(SyncStatus.SYNCED);
		createdBy.setJoin_type(Member.TYPE_CREATOR);
		
		createdBy.setBirthday(user.getBirthday());
		createdBy.setCreate_time(System.currentTimeMillis());
		createdBy.setNickname(user.getNickname());
		createdBy.setOper_alias("");
		createdBy.setOper_alias_show("");
		createdBy.setOper_icon(user.getOper_icon());
		createdBy.setOper_id(user.getOper_id());
		createdBy.setOper_sex(user.getOper_sex());
		createdBy.setSerial_number(user.getPhone());
		
		family.setCreaterMember(createdBy);
		
		List<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
		familyMembers.add(createdBy);
		family.setFamilyMembers(familyMembers);
		
		try {
			List<FamilyAlbum> familyAlbums = new ArrayList<FamilyAlbum>();
			familyAlbums.add(family);
			
			// If the insert throws, the album has already been filled in, and the listener still
			// receives it through onFailure together with the SQLException.
			outer.albumDao.insertOrUpdateFamilyAlbum(familyAlbums);
			SysaLinManager.getInstance().post(new AlbumSuccessNotifier(this));
		} catch (SQLException e) {
			FamilyServiceImpl.LOG.error(e.getMessage());
			SysaLinManager.getInstance().post(new AlbumExceptionNotifier(this, e));
		}
	}

	@Override
	public void onError(Throwable value) {
		FamilyServiceImpl.LOG.error(value.getMessage());
		SysaLinManager.getInstance().post(new AlbumThrowableNotifier(this, value));
	}
}
