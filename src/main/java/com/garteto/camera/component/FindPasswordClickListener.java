/*
 * Handles the two buttons on the password-recovery phone screen. One requests a verification code.
 * The other checks the phone and code, then shows a blocking progress dialog and asks the activity
 * for the account's security questions. Both build the account key as the region code, a vertical
 * bar, then the phone number, e.g. "86|13800000000". The phone and code fields are looked up again
 * only when the code button is clicked; the next button uses the activity's fields as they already
 * are.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.telroto.cloudcamera.china.R;

class FindPasswordClickListener implements OnClickListener {
	final UserFindPasswordActivity	activity;

	FindPasswordClickListener(final UserFindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.telNext:
				if (this.activity.validateInput(this.activity.phoneEdit.getText().toString(), this.activity.codeEdit.getText().toString())) {
					// The dialog ignores outside touches and the back key, so it stays open until
					// other code closes it.
					this.activity.progressDialog = new ProgressDialog(this.activity, ProgressDialog.THEME_HOLO_LIGHT);
					this.activity.progressDialog.setCanceledOnTouchOutside(false);
					this.activity.progressDialog.setCancelable(false);
					this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.common_loading_data));
					this.activity.progressDialog.show();
					this.activity.querySecurityQuestions(this.activity.regionCodeEdit.getText().toString() + "|" + this.activity.phoneEdit.getText().toString());
				}
				break;
			case R.id.telCodeButton:
				this.activity.phoneEdit = (EditText) this.activity.findViewById(R.id.telInfo);
				this.activity.codeEdit = (EditText) this.activity.findViewById(R.id.telCodeInfo);

				String telName = this.activity.phoneEdit.getText().toString();
				telName = telName.trim();
				String regionCode = this.activity.regionCodeEdit.getText().toString().trim();
				// A one-character region code is rejected just like an empty phone number; for
				// example, a field holding only "+" shows the enter-phone message.
				if (telName.length() == 0 || regionCode.length() == 1) {
					this.activity.showMessageDialog(this.activity.getResources().getString(R.string.user_enter_phone_number));
				} else {
					telName = regionCode + "|" + telName;
					this.activity.requestVerificationCode(telName, false);
					// The button is disabled and greyed right away, so it can't be pressed again
					// while the request is pending.
					this.activity.codeButton.setClickable(false);
					this.activity.codeButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
					this.activity.codeButton.setText(this.activity.getString(R.string.user_getting));
				}
				break;
		}
	}
}
