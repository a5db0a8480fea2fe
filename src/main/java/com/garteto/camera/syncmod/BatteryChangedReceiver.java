/*
 * Reacts to each battery broadcast by asking BatteryUtil whether the battery is low, then pauses
 * or resumes the photo and video task queues and uploaders held by the shared SyncMod, so all four
 * follow the same state.
 */
package com.garteto.camera.syncmod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.util.BatteryUtil;

class BatteryChangedReceiver extends BroadcastReceiver {

	final SyncMod syncMod;

	BatteryChangedReceiver(SyncMod syncMod) {
		super();
		this.syncMod = syncMod;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (BatteryUtil.isBatteryLow()) {
			syncMod.photoTaskQueue.pause();
			syncMod.photoUploader.pause();
			syncMod.videoUploader.pause();
			syncMod.videoTaskQueue.pause();
		} else {
			syncMod.photoTaskQueue.resume();
			syncMod.photoUploader.resume();
			syncMod.videoUploader.resume();
			syncMod.videoTaskQueue.resume();
		}

	}

}
