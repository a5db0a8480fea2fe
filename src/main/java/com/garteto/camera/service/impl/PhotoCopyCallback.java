/*
 * Handles the result of copying photos into a family album. It updates the user's stored
 * used-storage figure from the response and marks each copied local Media as synced with its new
 * remote id. It then posts a PhotoCopySuccessNotifier, which returns albumPhotos to the listener;
 * an error posts a PhotoCopyFailureNotifier instead.
 */
package com.garteto.camera.service.impl;

import android.text.TextUtils;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.family.ResCopyFamilyPhoto;
import com.garteto.camera.domain.dto.family.ResCopyFamilyPhotoBody;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.UserDataService;
import com.sysalin.core.SysaLinManager;

import java.util.List;

class PhotoCopyCallback implements CompletionCallback {
	final FamilyServiceImpl outer;
	final ResCopyFamilyPhoto resp;
	final User user;
	final List setsMedia;
	final ResultCallback listener;
	final List albumPhotos;
	
	PhotoCopyCallback(FamilyServiceImpl service, ResCopyFamilyPhoto response, User currentUser, List media, ResultCallback callback, List photos) {
		outer = service;
		resp = response;
		user = currentUser;
		setsMedia = media;
		listener = callback;
		albumPhotos = photos;
	}

	@Override
	public void onSuccess() {
		String usedStorageAsString = resp.getUsed_storage();
		// Null or empty used_storage counts as 0; a non-numeric value throws NumberFormatException
		// out of onSuccess.
		long usedStorage = TextUtils.isEmpty(usedStorageAsString) ? 0L : Long.parseLong(usedStorageAsString);
		user.getUserInfo().setUsed_storage(usedStorage);
		outer.userService.updateUser(user);
		
		List<ResCopyFamilyPhotoBody.NewPhoto> newPhotos = resp.getNew_photos();
		SysaLinManager manager = SysaLinManager.getInstance();
		UserDataService userDataService = (UserDataService) manager.getService("CAMERA_USER_DATA_SERVICE");
		// Each new photo is matched against every Media in setsMedia by comparing the media's
		// addedFamilyPhotoId with the response's photo_id. Every match gets new_photo_id as its
		// remote id, and media with no match are left unchanged.
		for (ResCopyFamilyPhotoBody.NewPhoto photo : newPhotos) {
			for (Object o : setsMedia) {
				Media m = (Media) o;
				if (m.getAddedFamilyPhotoId().equals(photo.getPhoto_id())) {
					m.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
					m.setRemoteId(photo.getNew_photo_id());
					try {
						userDataService.updateMediaById(m);
					} catch (NotInitializedException e) {
						FamilyServiceImpl.LOG.error(e);
					}
				}
			}
		}
		
		SysaLinManager.getInstance().post(new PhotoCopySuccessNotifier(this));
	}

	@Override
	public void onError(Throwable value) {
		FamilyServiceImpl.LOG.error(value.getMessage());
		SysaLinManager.getInstance().post(new PhotoCopyFailureNotifier(this, value));
	}
}
