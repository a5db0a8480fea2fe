/*
 * Opens the country picker under request code 1 from the phone login screen, passing the current
 * country code text as the "code" extra for the picker to start from.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class TelLoginCountryClickListener implements OnClickListener {
	final UserTelLoginActivity	activity;

	TelLoginCountryClickListener(final UserTelLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent();
		intent.putExtra("code", this.activity.countryCodeInput.getText().toString());
		intent.setClass(this.activity, CountrySelectActivity.class);
		this.activity.startActivityForResult(intent, 1);
	}
}
