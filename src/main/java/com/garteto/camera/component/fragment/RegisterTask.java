package com.garteto.camera.component.fragment;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.BindCallback;

/**
 * Registers an account that needs no code (an e-mail address) with its password, off the UI
 * thread; a made account is signed in at once, and the outcome goes back through the fragment.
 */
class RegisterTask implements Runnable {
	final RegisterMiddleFragment fragment;
	private final String account;
	private final String password1;
	private final String password2;
	private final int passwordType;

	RegisterTask(RegisterMiddleFragment fragment, String account, String password1, String password2, int passwordType) {
		this.fragment = fragment;
		this.account = account;
		this.password1 = password1;
		this.password2 = password2;
		this.passwordType = passwordType;
	}

	@Override
	public void run() {
		fragment.userService.register(account, password1, null, new BindCallback() {
			@Override
			public void onSuccess() {
				fragment.showStatusOnUi(fragment.getString(R.string.user_login_succeeded), true);
			}

			@Override
			public void onError(Throwable throwable) {
				fragment.showStatusOnUi(throwable instanceof BaseNetError ? throwable.getMessage()
						: fragment.getString(R.string.user_register_failed), false);
			}
		});
	}
}
