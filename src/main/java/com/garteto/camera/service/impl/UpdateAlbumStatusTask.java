package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;

/**
 * Marks the album SYNCED, stores it, and reports the outcome through SysaLinManager.post.
 */
class UpdateAlbumStatusTask implements CompletionCallback {

	private final FamilyAlbum    album;
	private final ResultCallback callback;
	private final FamilyServiceImpl service;
	
	
	UpdateAlbumStatusTask(FamilyServiceImpl service, FamilyAlbum album, ResultCallback callback) {
		this.service = service;
		this.album = album;
		this.callback = callback;
	}
	
	
	@Override
	public void onSuccess() {
		// The status is set before the update. If the update throws, the previous status is
		// restored before the album is passed to onFailure.
		final int previousStatus = album.getStatus();
		album.setStatus(SyncStatus.SYNCED);
								
		try {
			service.albumDao.update(album);
								
			SysaLinManager.getInstance().post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(album);
				}
			});
									
		} catch(final SQLException e) {
			album.setStatus(previousStatus);
			SysaLinManager.getInstance().post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(album, e);
				}
			});
		}
	}

	
	@Override
	public void onError(final Throwable err) {
		// Only the message is logged, and err must be non-null.
		FamilyServiceImpl.LOG.error(err.getMessage());
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(album, err);
			}
		});
	}
}
