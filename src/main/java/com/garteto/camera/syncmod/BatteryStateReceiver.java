/*
 * Turns the system low-battery and battery-okay broadcasts into pause and resume calls on the two
 * task queues and two uploaders held by the shared SyncMod; an intent with any other action
 * changes nothing.
 */
package com.garteto.camera.syncmod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryStateReceiver extends BroadcastReceiver {

	final SyncMod syncMod;

	BatteryStateReceiver(SyncMod syncMod) {
		super();
		this.syncMod = syncMod;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {

			syncMod.photoTaskQueue.pause();
			syncMod.photoUploader.pause();
			syncMod.videoUploader.pause();
			syncMod.videoTaskQueue.pause();

		} else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {

			syncMod.photoTaskQueue.resume();
			syncMod.photoUploader.resume();
			syncMod.videoUploader.resume();
			syncMod.videoTaskQueue.resume();

		}
	}

}
