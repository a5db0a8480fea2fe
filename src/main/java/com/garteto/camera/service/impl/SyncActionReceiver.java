/*
 * Broadcast receiver that logs every action it receives and calls the service's onPushSmsSync only
 * when the action equals BroadcastActions.familySyncAction; any other action is only logged.
 */
package com.garteto.camera.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garteto.camera.constants.BroadcastActions;

class SyncActionReceiver extends BroadcastReceiver {
	final FamilyServiceImpl service;
	
	SyncActionReceiver(FamilyServiceImpl s) {
		service = s;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		FamilyServiceImpl.LOG.info("intent.getAction() = " + intent.getAction());
		if (TextUtils.equals(intent.getAction(), BroadcastActions.familySyncAction)) {
			service.onPushSmsSync();
		}
	}
}
