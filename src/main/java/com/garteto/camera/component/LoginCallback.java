/*
 * Reacts to the result of a login bind. On failure it sends an error text through the activity's
 * toastHandler. On success it readies the cloud storage service and clears stored chats. It then,
 * on the shared executor, sends a success text and opens the camera entrance screen, finishing the
 * login screen.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Message;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.CloudSession;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

class LoginCallback implements BindCallback {
	final UserLoginActivity	activity;

	LoginCallback(final UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(final Throwable t) {
		final Message msg = this.activity.toastHandler.obtainMessage();
		msg.obj = this.activity.getResources().getString(R.string.user_login_failed);
		msg.sendToTarget();
	}

	@Override
	public void onSuccess() {
		final CloudSession cloudService = (CloudSession) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
		// Both services are looked up by name and cast, so the registry must return these types
		// for these names.
		cloudService.ensureReady();

		final ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
		friendService.clearChats();

		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final Message msg = activity.toastHandler.obtainMessage();
				msg.obj = activity.getResources().getString(R.string.user_login_succeeded);
				msg.sendToTarget();
				final Intent intent = new Intent(activity, CameraEntranceActivity.class);
				// The entrance screen opens on page 3 when the user holds a family, otherwise on
				// page 1.
				intent.putExtra("CURRENTPAGE", activity.userService.isHoldFamily() ? 3 : 1);
				activity.startActivity(intent);
				activity.finish();
			}
		});

	}
}
