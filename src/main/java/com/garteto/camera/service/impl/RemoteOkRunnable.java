/*
 * Reports success by passing the owner's album id to its listener.onResult.
 */
package com.garteto.camera.service.impl;

class RemoteOkRunnable implements Runnable {

	private final MemberSyncCallback owner;

	RemoteOkRunnable(MemberSyncCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.listener.onResult(owner.albumId);
	}
}
