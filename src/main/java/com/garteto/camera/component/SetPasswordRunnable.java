/*
 * Registers an account from a phone number, password and verification code through the activity's
 * userService, and reports back on the UI through SysaLinManager.post. A failure closes the
 * progress dialog and shows a toast chosen by error code. Success keeps the dialog open and has
 * the activity load the user info.
 */
package com.garteto.camera.component;

import android.util.Log;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.BindCallback;
import com.sysalin.core.SysaLinManager;

class SetPasswordRunnable implements Runnable {
	final UserSetPasswordActivity	activity;
	private final String			phone;
	private final String			password;
	private final String			code;
	private final int				type;

	public SetPasswordRunnable(final UserSetPasswordActivity activity, final String phone, final String password, final String code, final int type) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
		this.code = code;
		this.type = type;
	}

	@Override
	public void run() {
		this.activity.userService.register(this.phone, this.password, this.code, new BindCallback() {
			@Override
			public void onError(final Throwable t) {
				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// The failure path checks the dialog for null, but the success path uses
						// it directly, so it must already exist before registration succeeds.
						if (activity.progressDialog != null) {
							activity.progressDialog.cancel();
						}
						// Error code 223 maps to an invalid verification code and 224 to an
						// already-registered number; any other BaseNetError gives a network-error
						// text, and other throwables leave msg empty, so the toast is blank.
						String msg = "";
						if (t instanceof BaseNetError) {
							if ("223".equals(String.valueOf(((BaseNetError) t).getErrorCode()))) {
								msg = activity.getResources().getString(R.string.user_invalid_verification_code);

							} else if ("224".equals(String.valueOf(((BaseNetError) t).getErrorCode()))) {
								msg = activity.getResources().getString(R.string.user_the_phone_number_has_been_registered);
							} else {
								msg = activity.getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later);
							}
						}

						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onSuccess() {
				Log.d("UserSetPasswordActivity", "注册启动contactservice ");
				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// On success the dialog stays open with a logging-in message while loadUserInfo()
						// continues.
						activity.progressDialog.setMessage(activity.getResources().getString(R.string.user_logging_in));
						activity.loadUserInfo();
					}
				});
			}
		});
	}
}
