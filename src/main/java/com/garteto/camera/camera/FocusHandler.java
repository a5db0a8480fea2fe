/*
 * Runs on the given looper and handles message 0, the timeout FocusManager posts 3 seconds after a
 * touch focus. It cancels autofocus first, then reports the timeout to the callback.
 */
package com.garteto.camera.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FocusHandler extends Handler {
	final FocusManager focusManager;
	public FocusHandler(FocusManager focusManager, Looper looper) {
		super(looper);
		this.focusManager = focusManager;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			focusManager.cancelAutoFocus();
			focusManager.callback.onFocusTimeout();
			break;
		}
	}
}
