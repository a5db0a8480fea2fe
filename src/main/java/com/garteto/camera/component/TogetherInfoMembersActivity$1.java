package com.garteto.camera.component;

/**
 * Executed on the SysaLin executor. Fetches the members of albumId; the callback fills the adapter.
 */
class TogetherInfoMembersActivity$1 implements Runnable {

	final String albumId;

	final TogetherInfoMembersActivity activity;

	TogetherInfoMembersActivity$1(final TogetherInfoMembersActivity activity, String albumId) {
		this.activity = activity;
		this.albumId = albumId;
	}

	@Override
	public void run() {
		activity.togetherService.getTogetherAlbumMembers(albumId, new TogetherInfoMembersActivity$1$1(this));
	}

}
