package com.garteto.camera.component;

/**
 * Executed on the SysaLin executor. Asks the service to remove the current user from the album with
 * this remote id.
 */
class TogetherInfoActivity$2 implements Runnable {

	final String remoteId;

	final TogetherInfoActivity activity;

	TogetherInfoActivity$2(final TogetherInfoActivity activity, String remoteId) {
		this.activity = activity;
		this.remoteId = remoteId;
	}

	@Override
	public void run() {
		activity.togetherService.exitTogether(remoteId, new TogetherInfoActivity$2$1(this));
	}

}
