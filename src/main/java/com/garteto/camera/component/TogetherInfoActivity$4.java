package com.garteto.camera.component;

import android.content.DialogInterface;

/**
 * Cancel button. The dialog closes on its own and nothing else happens.
 */
class TogetherInfoActivity$4 implements DialogInterface.OnClickListener {

	final TogetherInfoActivity activity;

	TogetherInfoActivity$4(final TogetherInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
