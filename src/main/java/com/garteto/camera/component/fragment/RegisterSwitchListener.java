package com.garteto.camera.component.fragment;

import android.view.View;

/**
 * A tap on the header's title or its other-mode text switches the header between registering and
 * logging in.
 */
class RegisterSwitchListener implements View.OnClickListener {
	final HeadRegisterFragment fragment;

	RegisterSwitchListener(HeadRegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setRegisterMode(!fragment.getRegisterMode());
	}
}
