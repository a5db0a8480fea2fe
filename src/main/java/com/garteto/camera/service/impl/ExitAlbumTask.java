/*
 * After the server confirms leaving an album, drops the local album for the remote id. If the
 * reply carries an album, it stores that album under a fresh local id and refreshes the service.
 * Every outcome is reported with the remote id through SysaLinManager.post: onResult after the
 * local work, and onFailure when a SQLException interrupts that work or when the remote call
 * itself fails.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.family.ResExitFamilyAlbum;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class ExitAlbumTask implements CompletionCallback {

	private final String            remoteId;
	private final ResultCallback    callback;
	private final ResExitFamilyAlbum response;
	private final FamilyServiceImpl service;
	
	ExitAlbumTask(FamilyServiceImpl service, String remoteId, ResExitFamilyAlbum response, ResultCallback callback) {
		this.service = service;
		this.remoteId = remoteId;
		this.response = response;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess() {
		try {
			// The delete comes first, so if it throws, no insert is attempted and the callback
			// gets onFailure instead of onResult.
			service.albumDao.deleteForRemoteId(remoteId);
			FamilyAlbum family = response.getFamilyAlbum();

			if (family != null) {
				// A random UUID becomes the local id. Both init-load flags are reset to false and
				// the status is set to SYNCED before the single-item list is written.
				family.setId(UUID.randomUUID().toString());
				List<FamilyAlbum> list = new ArrayList<FamilyAlbum>();
				list.add(family);
				family.setStatus(SyncStatus.SYNCED);
				family.setIsCompletedInitLoadPhoto(false);
				family.setIsCompletedInitLoadAlbum(false);
				service.albumDao.insertOrUpdateFamilyAlbum(list);
				service.refreshAll();
					
			}
			
			SysaLinManager.getInstance().post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(remoteId);
				}
			});
			
		} catch(final SQLException err) {
			FamilyServiceImpl.LOG.error(err.getMessage());
			SysaLinManager.getInstance().post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(remoteId, err);
				}
			});
		}
	}

	
	@Override
	public void onError(final Throwable err) {
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(remoteId, err);
			}
		});
	}
}
