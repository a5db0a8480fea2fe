package com.garteto.camera.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows the viewer's next praise or comment once a second (message 1) for as long as the viewer
 * lives; messages added later are shown in turn.
 */
class BarrageHandler extends Handler {

	private final WeakReference<FriendMediaViewPagerActivity> activity;

	BarrageHandler(FriendMediaViewPagerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = new WeakReference<FriendMediaViewPagerActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		FriendMediaViewPagerActivity viewer = activity.get();
		if (msg.what != 1 || viewer == null || viewer.destroyed) {
			return;
		}
		viewer.showNextBarrage();
		// a second loop started by a later load joins this one
		if (!hasMessages(1)) {
			sendEmptyMessageDelayed(1, 1000);
		}
	}
}
