/*
 * Handles the password step of binding a phone number to an account. The user enters a password
 * twice. After validation it is sent, with the tel and securityCode extras from the previous
 * screen, to UserService.bindMailAndPhone on the SysaLinManager executor. The bind callback posts
 * what=1 or what=-1 to handler. The handler was created on the main thread, so it shows the toast
 * there and, on success, opens UserDetailInfoActivity and finishes. Any non-blank validation
 * result is shown in a dialog instead of submitting.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;

public class ThirdPartUserBindTelNextActivity extends BaseActivity {
	private ImageView backImage;
	private Button showHideButton1;
	private Button showHideButton2;
	private Button confirmButton;
	EditText password1;
	EditText password2;
	String securityCode;
	String tel;
	UserService userService; 
	Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before super.onCreate, so the service is ready before any view or listener
		// exists.
		userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_bind_setpassword);
		initViews();
		// With no extras, tel and securityCode stay null and are still sent on submit.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			securityCode = bundle.getString("securityCode");
			tel = bundle.getString("tel");
		}
	}

	public void initViews() {
		backImage = (ImageView) findViewById(R.id.backImage);
		backImage.setOnClickListener(clickListener);
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		showHideButton1 = (Button) findViewById(R.id.showOrHideButton1);
		showHideButton2 = (Button) findViewById(R.id.showOrHideButton2);
		// One listener serves both show/hide buttons.
		PasswordVisibilityListener visibilityListener = new PasswordVisibilityListener(this);
		showHideButton1.setOnClickListener(visibilityListener);
		showHideButton2.setOnClickListener(visibilityListener);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(clickListener);
		// Created during onCreate on the main thread, so handleMessage runs there even though the
		// bind callback is invoked from a background task.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what) {
				case 1:
					Toast.makeText(ThirdPartUserBindTelNextActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ThirdPartUserBindTelNextActivity.this, UserDetailInfoActivity.class);
					startActivity(intent);
					finish();
					break;
				case -1:
					// For what=-1, obj carries the Throwable passed to onError.
					Throwable err = (Throwable)msg.obj;
					Toast.makeText(ThirdPartUserBindTelNextActivity.this, "绑定失败！err="+err.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String result = "";
			switch (v.getId())
			{
			case R.id.confirm:
				result = validatePassword();
				// A blank result means every check in validatePassword passed.
				if(StringUtil.isBlank(result))
					submitBind();
				else
					showError(result);
				break;
			case R.id.backImage:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns the first failing check's message, or "" if all pass. Only password1 is checked for
	 * length. "abc" gives the minimum-8 message, and "abcdefgh" confirmed as "abcdefgi" gives the
	 * mismatch message.
	 */
	public String validatePassword() {
		String result = "";
		String password1 = this.password1.getText().toString();
		String password2 = this.password2.getText().toString();
		if (password1 == null || "".equals(password1))
			result = this.getResources().getString(
					R.string.user_please_enter_password);
		else if (password1.length() < 8)
			result = this
					.getResources()
					.getString(
							R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
		else if (password2 == null || "".equals(password2))
			result = this.getResources().getString(
					R.string.user_comfirm_new_password);
		else if (!password2.equals(password1))
			result = this.getResources().getString(
					R.string.user_the_two_passwords_do_not_match);
		return result;
	}

	public void showError(String message) {
		AlertDialog.Builder characterDialog = new AlertDialog.Builder(this);
		characterDialog.setTitle(this.getResources().getString(
				R.string.user_prompt));
		characterDialog.setMessage(message);
		characterDialog.setPositiveButton(this.getResources().getString(
				R.string.user_ok), null);
		characterDialog.show();
	}

	public void submitBind() {
		// The text is read on the UI thread before the work is handed to the executor.
		final String password = password1.getText().toString();
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// Called on an executor thread. The callback's thread is whatever UserService
				// uses, so results go through handler instead of touching views.
				userService.bindMailAndPhone("", tel, securityCode, password, new BindCallback() {
					
					@Override
					public void onSuccess() {
						Message message = handler.obtainMessage();
						message.what = 1;
						message.sendToTarget();
					}
					
					@Override
					public void onError(Throwable paramThrowable) {
						Message message = handler.obtainMessage();
						message.what = -1;
						message.obj = paramThrowable;
						message.sendToTarget();
					}
				});
			}
		});
		
	}

}
