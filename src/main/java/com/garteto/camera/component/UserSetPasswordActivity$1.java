package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.NetworkUtil;
import com.garteto.camera.util.StringUtil;

class UserSetPasswordActivity$1
  implements View.OnClickListener
{
  final UserSetPasswordActivity activity;

  UserSetPasswordActivity$1(UserSetPasswordActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Reports only the first problem, checked in this order: empty password, fewer than 8
   * characters, empty confirm, then mismatch.
   */
  @Override
  public void onClick(View view)
  {
	String password = this.activity.passwordField.getText().toString();
	String pwdInput = this.activity.confirmField.getText().toString();
	
	String msg = "";
	if (password != null && !"".equals(password)) {
		if (password.length() < 8) {
			msg = this.activity.getResources().getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
		} else if (pwdInput == null || "".equals(pwdInput)) {					
			msg = this.activity.getResources().getString(R.string.user_comfirm_new_password);
		} else if (!pwdInput.equals(password)) {
			msg = this.activity.getResources().getString(R.string.user_the_two_passwords_do_not_match);
		}
	} else {
		msg = this.activity.getResources().getString(R.string.user_please_enter_password);
	} 
	
	
	if (!StringUtil.isBlank(msg)) {
		this.activity.showMessage(msg);
	} else {
		// The extras are read only once validation has passed.
		Bundle extras = this.activity.getIntent().getExtras();
		activity.placeCode = extras.getString("placeCode");
		activity.telNumber = extras.getString("telNumber");
		activity.securityCode = extras.getString("securityCode");
		Log.d(UserSetPasswordActivity.class.getSimpleName(),"telNumber = --" + activity.telNumber + "--");
		if (extras.containsKey("source") && NetworkUtil.hasActiveNetwork()) {
			// A "source" extra selects linking instead of registering. For example, placeCode "86"
			// and telNumber "5550100" give the key "86|5550100". This path shows no progress
			// dialog.
			activity.linkPhoneNumber(activity.placeCode + "|" + activity.telNumber,
					activity.securityCode,
					password);
		} else if(!extras.containsKey("source") && NetworkUtil.hasActiveNetwork()){
			// The register path shows a dialog the user cannot dismiss by tapping outside or
			// pressing back.
			activity.progressDialog = new ProgressDialog(activity,ProgressDialog.THEME_HOLO_LIGHT);
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setMessage(activity.getResources().getString(R.string.user_register));
			activity.progressDialog.show();
			activity.registerUser(activity.placeCode + "|" + activity.telNumber ,password, activity.securityCode, 1);
    	} else {
			// Without an active network neither path runs, whatever the source extra says.
			this.activity.showMessage(activity.getResources().getString(R.string.user_register_failed));
		}
	}
	  
  }
}
