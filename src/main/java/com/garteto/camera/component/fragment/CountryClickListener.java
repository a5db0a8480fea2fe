package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.view.View;

import com.garteto.camera.component.CountrySelectActivity;

/**
 * Opens the country list from the registration form, with the current dial code preselected; the
 * pick comes back to the fragment's onActivityResult under request code 100.
 */
class CountryClickListener implements View.OnClickListener {
	final RegisterMiddleFragment fragment;

	CountryClickListener(RegisterMiddleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), CountrySelectActivity.class);
		intent.putExtra("code", fragment.placeInput.getText().toString());
		fragment.startActivityForResult(intent, 100);
	}
}
