/*
 * Forwards ShareSDK share results to the owning ShareFragment's handler as message codes.
 * Completion posts 1. Cancel and unrecognised errors post 3. Specific Twitter and Google+ errors
 * post negative codes. The handler turns each code into a toast and closes the dialog.
 */
package com.garteto.camera.share;

import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.google.GooglePlusClientNotExistException;
import cn.sharesdk.twitter.Twitter;

import java.util.HashMap;

/**
 * 分享监听器
 * 
 */
class ShareActionListener implements PlatformActionListener {

	final ShareFragment fragment;

	ShareActionListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		fragment.handler.sendEmptyMessage(3);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		Message msg = fragment.handler.obtainMessage();
		// This matches "187" anywhere in the throwable's string form. Codes -4, -5 and -6 have no
		// case in the fragment's handler, so they produce an empty toast followed by a dismiss.
		if (platform instanceof Twitter && arg2.toString().contains("187")) {
			msg.what = -4;
		} else if (platform instanceof GooglePlus
				&& arg2 instanceof GooglePlusClientNotExistException) {
			msg.what = -5;
		} else if (platform instanceof GooglePlus
				&& TextUtils.equals(arg2.getMessage(), "{}")) {
			msg.what = -6;
		} else {
			// Every other error uses 3, which the handler shows as share_failed.
			msg.what = 3;
		}

		fragment.handler.sendMessage(msg);
	}

}
