/*
 * Completes a photo-detail query for one media item. The first photo of the reply is attached to
 * the media, the media is marked SYNCED and written back, and the result is posted to the callback
 * through SysaLinManager.post. Storage failures and remote errors are both logged as warnings and
 * end in onFailure with the same media object.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.media.ResQueryPhotoDetailInfo;
import com.garteto.camera.domain.dto.sync.QueryPushPhoto;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;
import java.util.List;

class MediaDetailTask implements CompletionCallback {

	private final ResultCallback callback;
	private final FamilyMedia    media;
	private final ResQueryPhotoDetailInfo info;
	private final FamilyServiceImpl service;
	
	
	MediaDetailTask(FamilyServiceImpl service, ResQueryPhotoDetailInfo info, FamilyMedia media, ResultCallback callback) {
		this.service = service;
		this.info = info;
		this.media = media;
		this.callback = callback;
	}

	
	@Override
	public void onSuccess() {
		List<QueryPushPhoto> photos = info.getPhoto_list();
		// Only the first photo of the reply is used. An empty or missing list is reported as a failure
		// before any status change.
		if (photos == null || photos.isEmpty()) {
			// Routing through onError means the empty case is logged and reported with the media,
			// in the same way as a remote failure.
			onError(new IllegalStateException("Photo detail reply contains no photo"));
			return;
		}
		QueryPushPhoto qpp = photos.get(0);
							
		// This assignment is not undone when the update fails. Only the status is restored.
		media.setQueryPushPhoto(qpp);
							
		// Saved before the try so the catch block can put the status back. For example, a media
		// item at SYNCED_MEDIA_NOT_DETAIL returns to that value.
		final int previousStatus = media.getStatus();
		try {
			// If the update throws, the previous status is restored before the media is passed to
			// onFailure.
			media.setStatus(SyncStatus.SYNCED);
			service.mediaDao.update(media);
							
			SysaLinManager.getInstance().post(new Runnable() {
				public void run() {
					callback.onResult(media);
				}
			});
							
		} catch(final SQLException ex2) {
			media.setStatus(previousStatus);
			FamilyServiceImpl.LOG.warn("getMediaDetailinfo", ex2);
								
			SysaLinManager.getInstance().post(new Runnable() {
				
				@Override
				public void run() {
					callback.onFailure(media, ex2);
				}
			});
		}
	}
	
	
	@Override
	public void onError(final Throwable err) {
		FamilyServiceImpl.LOG.warn("getMediaDetailinfo", err);
		
		SysaLinManager.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				callback.onFailure(media, err);
			}
		});
	}
}
