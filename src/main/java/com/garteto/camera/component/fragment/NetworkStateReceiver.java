/*
 * Maps network change broadcasts to the error banner. Types 1, 3 and 5 show it, and 2 and 4 hide
 * it. Any other type, including a missing extra read as 0, leaves the banner unchanged.
 */
package com.garteto.camera.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.constants.BroadcastActions;

class NetworkStateReceiver extends BroadcastReceiver {
	final MessageListFragment	fragment;

	NetworkStateReceiver(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(BroadcastActions.xmppNetworkChangeAction)) {
			int network_type = intent.getIntExtra("network_type", 0);
			switch (network_type) {
			case 1:
			case 3:
			case 5:
				fragment.setNetworkErrorVisible(true);
				break;
			case 2:
			case 4:
				fragment.setNetworkErrorVisible(false);
				break;
			}
		}
	}
}
