package com.garteto.camera.component;

import android.content.DialogInterface;

/**
 * Confirm button of the dialog. It reads isCreator at click time to choose between dissolving and
 * leaving.
 */
class TogetherInfoActivity$3 implements DialogInterface.OnClickListener {

	final TogetherInfoActivity activity;

	TogetherInfoActivity$3(final TogetherInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.isCreator)
			activity.disband(activity.album.getRemoteId());
		else
			activity.exitAlbum(activity.album.getRemoteId());
	}

}
