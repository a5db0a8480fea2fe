/*
 * Opens the country picker under request code 1, passing the current country code text as the
 * "code" extra. The registration activity receives the choice in its result callback for that
 * request code.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 选择国家
 */
class RegisterCountryClickListener implements OnClickListener {
	final UserRegisterActivity	activity;

	RegisterCountryClickListener(final UserRegisterActivity userRegisterActivity) {
		this.activity = userRegisterActivity;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent();
		intent.putExtra("code", this.activity.countryCodeInput.getText().toString());
		intent.setClass(this.activity, CountrySelectActivity.class);
		this.activity.startActivityForResult(intent, 1);
	}

}
