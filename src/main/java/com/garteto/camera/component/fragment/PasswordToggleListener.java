package com.garteto.camera.component.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.telroto.cloudcamera.china.R;

/**
 * Shows or hides the password typed next to the eye button that was tapped (the first or the
 * confirming one), the eye telling which state it is in.
 */
class PasswordToggleListener implements View.OnClickListener {
	final RegisterMiddleFragment fragment;

	PasswordToggleListener(RegisterMiddleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		EditText input = v.getId() == R.id.showOrHideButton1 ? fragment.password1Input : fragment.password2Input;
		if (input.getTransformationMethod() instanceof PasswordTransformationMethod) {
			input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			v.setBackgroundResource(R.drawable.eye_activited_bitmap);
		} else {
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
		}
		input.setSelection(input.getText().length());
	}
}
