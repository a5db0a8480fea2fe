/*
 * Completion handler for a remote delete keyed by a remote id and a secondary id. On success it
 * removes the matching local member rows and then reports the secondary id. On error it reports
 * the secondary id together with the error. Both outcomes reach the callback through
 * SysaLinManager.post.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;

class DeleteRemotePairTask implements CompletionCallback {

	private final ResultCallback callback;
	private final FamilyServiceImpl service;
	private final String           remoteId, secondaryId;
	
	
	DeleteRemotePairTask(FamilyServiceImpl service, final String remoteId, final String secondaryId, final ResultCallback callback) {
		this.service = service;
		this.remoteId = remoteId;
		this.secondaryId = secondaryId;
		this.callback = callback;
	}
	
	
	@Override
	public void onSuccess() {
		try {
			// A SQLException here is only logged, and control still falls through to the onResult
			// post below.
			service.memberDao.deleteForRemoteId(remoteId, secondaryId);
		} catch(SQLException ex) {
			FamilyServiceImpl.LOG.error(ex);
		}

		SysaLinManager.getInstance().post(new Runnable() {

		@Override
		public void run() {
		callback.onResult(secondaryId);
		}
		});
	}

	
	@Override
	public void onError(final Throwable err) {
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(secondaryId, err);
			}
		});
	}
}
