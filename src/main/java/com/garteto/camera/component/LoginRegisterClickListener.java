/*
 * Opens the registration screen when the register-new-account view is clicked, and ignores any
 * other view that carries this listener. The intent is built against the activity's base context
 * and started from the activity.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.telroto.cloudcamera.china.R;

class LoginRegisterClickListener implements OnClickListener {
	final UserLoginActivity	activity;

	LoginRegisterClickListener(final UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.registerNewAccount) {
			final Intent intent = new Intent();
			intent.setClass(this.activity.getBaseContext(), UserRegisterActivity.class);
			this.activity.startActivity(intent);
		}

	}
}
