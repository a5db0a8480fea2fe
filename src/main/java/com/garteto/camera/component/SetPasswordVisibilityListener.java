/*
 * Toggles whether the set-password screen's password and confirm fields show their text, with one
 * eye button for each field. A click checks whether the field currently shows plain text. If so,
 * it masks the text and sets the inactive eye icon; otherwise it reveals the text and sets the
 * active icon. The icon is the clicked view's own background, so each button reflects only its own
 * field.
 */
package com.garteto.camera.component;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;

import com.telroto.cloudcamera.china.R;

class SetPasswordVisibilityListener implements OnClickListener {
	final UserSetPasswordActivity	activity;

	SetPasswordVisibilityListener(final UserSetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.showOrHideButton1:
				final TransformationMethod transformationMethod = this.activity.passwordField.getTransformationMethod();
				// Only the shared show-text instance counts as revealed; any other transformation,
				// or none, is treated as hidden, so the click reveals the text.
				if (HideReturnsTransformationMethod.getInstance().equals(transformationMethod)) {
					this.activity.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
				} else {
					this.activity.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					v.setBackgroundResource(R.drawable.eye_activited_bitmap);
				}
				break;
			case R.id.showOrHideButton2:
				final TransformationMethod transformationMethod2 = this.activity.confirmField.getTransformationMethod();
				if (HideReturnsTransformationMethod.getInstance().equals(transformationMethod2)) {
					this.activity.confirmField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
				} else {
					this.activity.confirmField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					v.setBackgroundResource(R.drawable.eye_activited_bitmap);
				}
				break;
		}
	}
}
