/*
 * Lets a verified user choose a new password. The account name and security code arrive as intent
 * extras, and the two password fields decide whether the confirm button is enabled. A confirm tap
 * validates the input on the UI thread, then runs the reset on the shared executor. The service
 * answers through ResetPasswordCallback, which sends message code 1 or -1 to ResetResultHandler.
 * The handler shows a toast and, on success, opens the phone login screen.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

public class UserResetPasswordActivity extends BaseActivity {
	
	
	Handler					resultHandler;
	UserService							userService;
	EditText newPasswordField;
	EditText confirmPasswordField;
	private Button showOrHideButton1, showOrHideButton2, backButton;
	Button						confirmButton;

	private boolean						useTel	= true;
	String								accountName;
	String								securityCode;
	private User						currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The service is looked up by key and cast. It must be set before any listener or task
		// reads userService.
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		currentUser = userService.getCurrentUser();
		
		setContentView(R.layout.activity_user_resetpassword);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		// If the intent has no extras, useTel stays true and accountName and securityCode stay
		// null. Those values are later passed to resetPassword as they are.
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
		// A single listener instance serves both show/hide buttons.
		ResetPasswordVisibilityListener onClickListener = new ResetPasswordVisibilityListener(this);
		showOrHideButton1.setOnClickListener(onClickListener);
		showOrHideButton2.setOnClickListener(onClickListener);

		// The handler is created in onCreate, so it is bound to the main looper. Messages sent
		// from the executor's callback are therefore handled on the UI thread, where toasts and
		// startActivity are allowed.
		resultHandler = new ResetResultHandler(this);

		confirmButton = (Button) this.findViewById(R.id.confirm);
		// setOnClickListener makes a view clickable. The setClickable(false) call must come after
		// it, or the button would start enabled before the watcher has checked both fields.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		/*   
		         * 按钮默认不可点击
		         */
		confirmButton.setClickable(false);


		backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));

		// Both fields share one watcher, so an edit in either field re-checks both.
		newPasswordField.addTextChangedListener(textWatcher);
		confirmPasswordField.addTextChangedListener(textWatcher);

	}


	/**
	 * Checks run in a fixed order and the first failure wins. For example, "abc"/"abc" gives the
	 * 8-character message, not a match result, while "abcdefgh"/"abcdefgi" gives the mismatch
	 * message. A blank confirmation reuses the "enter password" text. On failure it shows a dialog
	 * and returns false.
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
	 * The field initializer runs before onCreate, so the watcher already exists when onCreate
	 * attaches it to the fields.
	 */
	TextWatcher textWatcher = new PasswordFieldsWatcher(this);

	static class ResetResultHandler
		extends Handler
	{
		final UserResetPasswordActivity activity;

		ResetResultHandler(UserResetPasswordActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			// This code comes from ResetPasswordCallback.onError, with the Throwable in obj. The
			// toast shows only the fixed failure text.
			case -1: 
			{
				String text = this.activity.getResources().getString(R.string.user_reset_password_failed);
				Throwable error = (Throwable)message.obj;
				Toast.makeText(this.activity, text, 0).show();
				break;
			}
			// This code comes from ResetPasswordCallback.onSuccess. After the success toast, the
			// phone login screen is started.
			case 1: 
			{
				String text = this.activity.getResources().getString(R.string.user_password_reset_success);
				Toast.makeText(this.activity, text, 0).show();
				Intent intent = new Intent(this.activity, UserTelLoginActivity.class);
				this.activity.startActivity(intent);
				break;
			}
			default: 
				break;
			}
		}
	}

	static class ConfirmClickListener
		implements View.OnClickListener
	{
		final UserResetPasswordActivity activity;

		ConfirmClickListener(UserResetPasswordActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void onClick(View view)
		{
			// Validation happens before anything is queued. If it fails, the error dialog is shown
			// and no reset task runs.
			if (this.activity.validateInputs(this.activity.newPasswordField.getText().toString(), this.activity.confirmPasswordField.getText().toString())) {
				SysaLinManager.getInstance().getExecutor().execute(new ResetPasswordTask(this));
			}
		}

		static class ResetPasswordTask
			implements Runnable
		{
			final ConfirmClickListener listener;

			ResetPasswordTask(ConfirmClickListener listener)
			{
				this.listener = listener;
			}
			
			@Override
			public void run()
			{
				// The arguments go in the order security code, account name, new password. The
				// call runs on the executor thread, not the UI thread.
				this.listener.activity.userService.resetPassword(this.listener.activity.securityCode, this.listener.activity.accountName, this.listener.activity.newPasswordField.getText().toString(), new ResetPasswordCallback(this));
			}

			/**
			 * Turns the reset result into handler messages. Its what codes must match the switch in
			 * ResetResultHandler.
			 */
			static class ResetPasswordCallback
				implements BindCallback
			{
				final ResetPasswordTask task;

				ResetPasswordCallback(ResetPasswordTask task)
				{
					this.task = task;
				}
				
				@Override
				public void onSuccess()
				{
					// obtainMessage targets resultHandler, so sendToTarget hands the result back
					// to the main looper.
					Message message = this.task.listener.activity.resultHandler.obtainMessage();
					message.what = 1;
					message.sendToTarget();
				}
				
				@Override
				public void onError(Throwable error)
				{
					Message message = this.task.listener.activity.resultHandler.obtainMessage();
					message.what = -1;
					message.obj = error;
					message.sendToTarget();
				}
			}
		}
	}

	static class BackClickListener
		implements View.OnClickListener
	{
		final UserResetPasswordActivity activity;

		BackClickListener(UserResetPasswordActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void onClick(View view)
		{
			this.activity.finish();
		}
	}

	static class PasswordFieldsWatcher
		implements TextWatcher
	{
		final UserResetPasswordActivity activity;

		PasswordFieldsWatcher(UserResetPasswordActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void afterTextChanged(Editable editable)
		{
			String newPassword = this.activity.newPasswordField.getText().toString();
			String confirmPassword = this.activity.confirmPasswordField.getText().toString();
			// Only emptiness is checked here. Even a one-character pair enables the button; length
			// and match are enforced later by validateInputs.
			if ((!TextUtils.isEmpty(confirmPassword)) && (!TextUtils.isEmpty(newPassword)))
			{
				this.activity.confirmButton.setBackgroundResource(R.drawable.smallblue_circle);
				this.activity.confirmButton.setClickable(true);
			}
			else
			{
				this.activity.confirmButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
				this.activity.confirmButton.setClickable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
		
		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
	}
}
