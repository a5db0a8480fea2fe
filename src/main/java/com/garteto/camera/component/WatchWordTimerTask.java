/*
 * Forwards each timer run to the activity's onTimerTick, on the timer's own thread.
 */
package com.garteto.camera.component;

import java.util.TimerTask;

class WatchWordTimerTask extends TimerTask {

	final FamilyJoinByWatchWordActivity activity;

	WatchWordTimerTask(FamilyJoinByWatchWordActivity a) {
		super();
		this.activity = a;
	}

	@Override
	public void run() {
		activity.onTimerTick();
	}
}
