package com.garteto.camera.component.fragment;

import android.os.Message;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.IdentifyCodeCallback;

import java.util.Date;

/**
 * The code the server sent for the phone number or address being registered: kept with the number
 * and the time it was sent, and filled into the code field on the UI thread.
 */
class SendCodeCallback implements IdentifyCodeCallback {
	final RegisterMiddleFragment fragment;
	private final String telOrEmail;

	SendCodeCallback(RegisterMiddleFragment fragment, String telOrEmail) {
		this.fragment = fragment;
		this.telOrEmail = telOrEmail;
	}

	@Override
	public void onSuccess(String identifyCode) {
		fragment.pendingText = telOrEmail;
		fragment.sentTime = new Date();
		Message msg = fragment.messageHandler.obtainMessage();
		msg.obj = identifyCode;
		fragment.messageHandler.sendMessage(msg);
	}

	@Override
	public void onError(Throwable throwable) {
		fragment.showStatusOnUi(fragment.getString(R.string.user_invalid_verification_code__please_try_it_again), false);
	}
}
