package com.garteto.camera.component;

/**
 * Executed on the SysaLin executor. Asks the service to dissolve the album with this remote id.
 */
class TogetherInfoActivity$1 implements Runnable {

	final String remoteId;

	final TogetherInfoActivity activity;

	TogetherInfoActivity$1(final TogetherInfoActivity activity, String remoteId) {
		this.activity = activity;
		this.remoteId = remoteId;
	}

	@Override
	public void run() {
		activity.togetherService.disbandTogether(remoteId, new TogetherInfoActivity$1$1(this));
	}

}
