package com.garteto.camera.component;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

/**
 * Lets the user pick a new password after a security code check, then sends it with the account
 * name and code from the launching intent.
 */
public class UserResetPasswordActivity extends BaseActivity {
	
	
	Handler					resultHandler;
	UserService							userService;
	EditText newPasswordField;
	EditText confirmPasswordField;
	private Button showOrHideButton1, showOrHideButton2, backButton;
	Button						confirmButton;

	/**
	 * Stays true when no extras arrive. When extras are present, a missing "useTel" key reads as
	 * false.
	 */
	private boolean						useTel	= true;
	String								accountName;
	String								securityCode;
	private User						currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		currentUser = userService.getCurrentUser();
		
		setContentView(R.layout.activity_user_resetpassword);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			useTel = extras.getBoolean("useTel");
			accountName = extras.getString("account");
			securityCode = extras.getString("securitycode");

		}
		newPasswordField = (EditText) this.findViewById(R.id.password1);
		confirmPasswordField = (EditText) this.findViewById(R.id.password2);
		showOrHideButton1 = (Button) findViewById(R.id.showOrHideButton1);
		showOrHideButton2 = (Button) findViewById(R.id.showOrHideButton2);
		ResetPasswordVisibilityListener onClickListener = new ResetPasswordVisibilityListener(this);
		showOrHideButton1.setOnClickListener(onClickListener);
		showOrHideButton2.setOnClickListener(onClickListener);

		// Created on the main thread in onCreate, so its messages are handled there even when sent
		// from a worker.
		resultHandler = new UserResetPasswordActivity$1(this);

		confirmButton = (Button) this.findViewById(R.id.confirm);
		// setOnClickListener makes the view clickable, so the disable below must come after it.
		confirmButton.setOnClickListener(new UserResetPasswordActivity$2(this));
		/*   
		         * 按钮默认不可点击
		         */
		confirmButton.setClickable(false);


		backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(new UserResetPasswordActivity$3(this));

		// Both fields share one watcher, so editing either rechecks the pair.
		newPasswordField.addTextChangedListener(textWatcher);
		confirmPasswordField.addTextChangedListener(textWatcher);

	}


	/**
	 * Checks in order and reports only the first failure. For example, "abc" gets the 8-character
	 * message even if confirm is empty. Returns true only when every check passes; otherwise it
	 * shows a dialog.
	 */
	public boolean validateInputs(String newPassword, String confirmPassword) {
		String msg = "";
		if (StringUtil.isBlank(newPassword)) {
			msg = getResources().getString(R.string.user_please_enter_password);
			
		} else if (newPassword.length() < 8) {
			msg = getResources().getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
		} else if (StringUtil.isBlank(confirmPassword)) {
			msg = getResources().getString(R.string.user_please_enter_password);
		} else if (!newPassword.equals(confirmPassword)) {
			msg = getResources().getString(R.string.user_the_two_passwords_do_not_match);
		}
		if (StringUtil.isBlank(msg)) {
			return true;
		} else {
			showErrorDialog(msg);
			return false;
		}
	}
	
	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.user_prompt));
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.user_ok), null);
		builder.show();
	}
	
	/**
	 * Built at construction, so it exists before onCreate attaches it.
	 */
	TextWatcher textWatcher = new UserResetPasswordActivity$4(this);

	
}
