/*
 * Finishes a request that put a list of media into an album. Every item is marked
 * SYNCED_MEDIA_NOT_DETAIL, copied items take their new remote ids from the reply, and the whole
 * list is written in one update. The list is then posted through SysaLinManager.post: to onResult
 * on success, or to onFailure on a SQLException or a remote error, with both failure paths logging
 * the message.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.family.ResPhoto2TAlbum;
import com.garteto.camera.domain.dto.family.ResPhoto2TAlbumBody;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;
import java.util.List;

class Photo2AlbumTask implements CompletionCallback {

	private final ResultCallback    callback;
	/**
	 * When true, remote ids are left unchanged. When false, each item is matched against the reply
	 * to pick up its new id.
	 */
	private final boolean           overwrite;
	private final List              list;
	private final ResPhoto2TAlbum   response;
	private final FamilyServiceImpl service;
	
	Photo2AlbumTask(FamilyServiceImpl service, List list, boolean overwrite, ResPhoto2TAlbum response, ResultCallback callback) {
		this.service = service;
		this.list = list;
		this.overwrite = overwrite;
		this.response = response;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess() {
		for (FamilyMedia media : (List<FamilyMedia>)list) {
			media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
			
			// copied photos get the new remote id reported by the server
			if (!overwrite) {
				for (ResPhoto2TAlbumBody.TAlbumPhoto p : response.getPhoto_list()) {
					// Matching compares the reply's photo_id with the item's ori_file. An item
					// with no match keeps its remote id, and if two entries match, the last one
					// wins.
					if (p.getPhoto_id().equals(media.getOri_file())) {
						media.setRemoteId(p.getNew_photo_id());
					}
				}
			}
		}
		
		try {
			service.mediaDao.update(list);
			SysaLinManager.getInstance().post(new Runnable() {

			@Override
			public void run() {
				callback.onResult(list);
			}
			});

		} catch(final SQLException err) {
			SysaLinManager.getInstance().post(new Runnable() {

			@Override
			public void run() {
				callback.onFailure(list, err);
			}
			});
			FamilyServiceImpl.LOG.error(err.getMessage());
		}
	}

	
	@Override
	public void onError(final Throwable err) {
		FamilyServiceImpl.LOG.error(err.getMessage());
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(list, err);
			}
		});		
	}
}
