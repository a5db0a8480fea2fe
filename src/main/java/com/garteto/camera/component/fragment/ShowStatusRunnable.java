package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.garteto.camera.component.CameraEntranceActivity;

/**
 * Tells the outcome of a registration step on the UI thread: with exitTag the account is made and
 * signed in, so the message is toasted and the main screen replaces the registration; without it
 * the message is shown in a dialog and the form stays.
 */
class ShowStatusRunnable implements Runnable {
	final RegisterMiddleFragment fragment;
	private final String message;
	private final boolean exitTag;

	ShowStatusRunnable(RegisterMiddleFragment fragment, String message, boolean exitTag) {
		this.fragment = fragment;
		this.message = message;
		this.exitTag = exitTag;
	}

	@Override
	public void run() {
		Activity activity = fragment.getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (exitTag) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity, CameraEntranceActivity.class);
			intent.putExtra("CURRENTPAGE", 1);
			activity.startActivity(intent);
			activity.finish();
		} else {
			fragment.showErrorDialog(message);
		}
	}
}
