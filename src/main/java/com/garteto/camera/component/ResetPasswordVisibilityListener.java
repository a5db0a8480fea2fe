/*
 * Toggles whether the reset screen's new-password and confirm-password fields show their text,
 * with one eye button for each field. Each click reads the field's current transformation. If the
 * text is shown, it is masked again and the eye icon is set inactive; otherwise the text is
 * revealed and the icon is set active. Only the clicked view's background changes, so each button
 * tracks its own field.
 */
package com.garteto.camera.component;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;

import com.telroto.cloudcamera.china.R;

class ResetPasswordVisibilityListener implements OnClickListener {
	final UserResetPasswordActivity	activity;

	ResetPasswordVisibilityListener(final UserResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.showOrHideButton1:
			final TransformationMethod transformationMethod = this.activity.newPasswordField.getTransformationMethod();
			// Any transformation other than the shared show-text instance, including none at all,
			// counts as hidden, so a click on a field with no transformation reveals its text.
			if (HideReturnsTransformationMethod.getInstance().equals(transformationMethod)) {
				this.activity.newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
			} else {
				this.activity.newPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				v.setBackgroundResource(R.drawable.eye_activited_bitmap);
			}
			break;
		case R.id.showOrHideButton2:
			final TransformationMethod transformationMethod2 = this.activity.confirmPasswordField.getTransformationMethod();
			if (HideReturnsTransformationMethod.getInstance().equals(transformationMethod2)) {
				this.activity.confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
			} else {
				this.activity.confirmPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				v.setBackgroundResource(R.drawable.eye_activited_bitmap);
			}
			break;
		}
	}
}
