/*
 * Reports a failed sync by passing the owner's album id and the error to the owner's
 * listener.onFailure.
 */
package com.garteto.camera.service.impl;

class RemoteFailRunnable implements Runnable {

	private final Throwable error;
	private final MemberSyncCallback owner;

	RemoteFailRunnable(MemberSyncCallback owner, Throwable error) {
		this.owner = owner;
		this.error = error;
	}
	
	@Override
	public void run() {
		owner.listener.onFailure(owner.albumId, error);
	}
}
