/*
 * Acts as the completion handler of a remote delete call. onSuccess does the local cleanup and the
 * report. onError skips the cleanup and passes the remote id and the error to onFailure, also
 * through post.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;
import com.sysalin.core.SysaLinManager;

import java.sql.SQLException;

/**
 * Deletes the local album for a remote id, then reports that id back through SysaLinManager.post.
 */
class DeleteRemoteTask implements CompletionCallback {

	private final ResultCallback callback;
	private final FamilyServiceImpl service;
	private final String           remoteId;

	
	DeleteRemoteTask(FamilyServiceImpl service, String remoteId, ResultCallback callback) {
		this.service = service;
		this.remoteId = remoteId;
		this.callback = callback;
	}
	

	@Override
	public void onSuccess() {
		try {
			// A SQLException here is logged and swallowed, and the onResult post below runs either
			// way.
			service.albumDao.deleteForRemoteId(remoteId);
		} catch(SQLException ex) {
			FamilyServiceImpl.LOG.error(ex);
		}
		
		SysaLinManager.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				callback.onResult(remoteId);
			}
		});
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
