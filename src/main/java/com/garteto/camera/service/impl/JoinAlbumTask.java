/*
 * On a successful join, stores the album returned by the server as a new local row marked SYNCED,
 * refreshes the service, and then reports the requested album id. A failed join is logged and
 * reported with the same id through onFailure. Both reports go through SysaLinManager.post.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.family.ResJoinFamilyAlbum;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JoinAlbumTask implements CompletionCallback {

	private final String            albumId;
	private final ResultCallback    callback;
	private final ResJoinFamilyAlbum response;
	private final FamilyServiceImpl service;
	
	JoinAlbumTask(FamilyServiceImpl service, ResJoinFamilyAlbum response, ResultCallback callback, String albumId) {
		this.service = service;
		this.response = response;
		this.callback = callback;
		this.albumId = albumId;
	}
	
	@Override
	public void onSuccess() {
		FamilyAlbum family = response.getFamilyAlbum();
				
		// A reply without an album skips storage but still reports success with albumId.
		if (family != null) {
			family.setId(UUID.randomUUID().toString());
			family.setStatus(SyncStatus.SYNCED);
			family.setIsCompletedInitLoadPhoto(false);
			family.setIsCompletedInitLoadAlbum(false);
			try {
				List<FamilyAlbum> list = new ArrayList<FamilyAlbum>();
				list.add(family);
				service.albumDao.insertOrUpdateFamilyAlbum(list);
				service.refreshAll();
					
			} catch(SQLException ex) {
				// A storage error is only logged. Unlike ExitAlbumTask, the callback still
				// receives onResult afterwards.
				FamilyServiceImpl.LOG.error(ex.getMessage());
			}
		}
			
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// albumId is the id passed to the constructor, not one read from the reply.
				callback.onResult(albumId);
			}
		});
	}

	
	@Override
	public void onError(final Throwable err) {
		FamilyServiceImpl.LOG.error(err.getMessage());
		SysaLinManager.getInstance().post(new Runnable() {

		@Override
		public void run() {
		callback.onFailure(albumId, err);
			}
		});
	}
}
