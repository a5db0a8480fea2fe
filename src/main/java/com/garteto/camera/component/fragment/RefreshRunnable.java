/*
 * Does not refresh the adapter itself; it posts a NotifyAdapterRunnable through SysaLinManager,
 * which does the refresh.
 */
package com.garteto.camera.component.fragment;

import com.sysalin.core.SysaLinManager;

class RefreshRunnable implements Runnable {
	final MessageListFragment	fragment;

	RefreshRunnable(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		SysaLinManager.getInstance().post(
				new NotifyAdapterRunnable(this));
	}
}
