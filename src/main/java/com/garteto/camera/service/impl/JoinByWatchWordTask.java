/*
 * Handles the reply to joining an album by watch word. The returned album is saved locally as
 * SYNCED with a new random id, the service is refreshed, and the stored row is read back by remote
 * id and posted through JoinByWatchWordOk. Errors go to onFailure with a null key, and a null
 * callback is tolerated on both paths.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.family.ResJoinFamilyByWatchWord;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JoinByWatchWordTask implements CompletionCallback {

	/**
	 * Package-private so that JoinByWatchWordOk can read it. It may be null.
	 */
	final ResultCallback callback;
	private final FamilyServiceImpl service;
	private final ResJoinFamilyByWatchWord word;
	
	JoinByWatchWordTask(FamilyServiceImpl service, final ResJoinFamilyByWatchWord word, ResultCallback callback) {
		this.service = service;
		this.word = word;
		this.callback = callback;
	}
	
	
	@Override
	public void onSuccess() {
		FamilyAlbum family = word.getFamilyAlbum();

		if (family != null) {
			family.setId(UUID.randomUUID().toString());
			family.setStatus(SyncStatus.SYNCED);
			family.setIsCompletedInitLoadPhoto(false);
			family.setIsCompletedInitLoadAlbum(false);
			try {
				List<FamilyAlbum> list = new ArrayList<>();
				list.add(family);
				service.albumDao.insertOrUpdateFamilyAlbum(list);
				service.refreshAll();
				
				// hand the stored copy to the caller
				family = service.albumDao.queryByRemoteId(family.getRemoteId());
				
			} catch(SQLException ex) {
				// If storing or reading back fails, family keeps the value it last held, and that
				// value is posted as the result.
				FamilyServiceImpl.LOG.error(ex.getMessage());
			}
		}
		
		SysaLinManager.getInstance().post(new JoinByWatchWordOk(this, family));
	}

	
	@Override
	public void onError(final Throwable err) {
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onFailure(null, err);
			}
		});
	}
}
