/*
 * Toggles whether each of the activity's two password fields shows plain text, with one button per
 * field, and swaps the clicked button's eye drawable to match. Each click checks the field's
 * current transformation method. Plain text turns masked, and anything else, including a field
 * with no method set, turns plain.
 */
package com.garteto.camera.component;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;

import com.telroto.cloudcamera.china.R;

class PasswordVisibilityListener implements View.OnClickListener {

	final ThirdPartUserBindTelNextActivity activity;

	PasswordVisibilityListener(ThirdPartUserBindTelNextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showOrHideButton1:
			TransformationMethod method1 = activity.password1
					.getTransformationMethod();
			// The comparison is against the shared singleton instance, so a field counts as
			// visible only when that instance is its method.
			if (HideReturnsTransformationMethod.getInstance()
					.equals(method1)) {
				activity.password1
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
			} else {
				activity.password1
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				v.setBackgroundResource(R.drawable.eye_activited_bitmap);
			}
			break;
		case R.id.showOrHideButton2:
			TransformationMethod method2 = activity.password2
					.getTransformationMethod();
			if (HideReturnsTransformationMethod.getInstance()
					.equals(method2)) {
				activity.password2
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
			} else {
				activity.password2
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				v.setBackgroundResource(R.drawable.eye_activited_bitmap);
			}
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
