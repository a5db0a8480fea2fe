/*
 * Toggles the phone login screen's password field between masked and plain text. Each click sets
 * the clicked view's background to an inactive or active eye icon to match the new state.
 */
package com.garteto.camera.component;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;

import com.telroto.cloudcamera.china.R;

class TelLoginPasswordVisibilityListener implements OnClickListener {
	final UserTelLoginActivity	activity;

	TelLoginPasswordVisibilityListener(final UserTelLoginActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(final View v) {

		final TransformationMethod transformationMethod = this.activity.passwordInput.getTransformationMethod();
		// Only the shared show-text instance counts as visible, so a field with any other
		// transformation, or none, is revealed on click.
		if (HideReturnsTransformationMethod.getInstance().equals(transformationMethod)) {
			this.activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
		} else {
			this.activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			v.setBackgroundResource(R.drawable.eye_activited_bitmap);
		}
	}
}
