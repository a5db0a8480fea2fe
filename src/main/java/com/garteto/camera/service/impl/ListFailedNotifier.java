/*
 * Runnable that reports a failed list request: run hands the stored list together with the
 * NotInitializedException to the listener's onFailure.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.ResultCallback;

import java.util.List;

class ListFailedNotifier implements Runnable {
	final FamilyServiceImpl outer;
	final ResultCallback listener;
	final List items;
	final NotInitializedException exception;

	ListFailedNotifier(FamilyServiceImpl service, ResultCallback callback, List list,
			NotInitializedException error) {
		outer = service;
		listener = callback;
		items = list;
		exception = error;
	}

	@Override
	public void run() {
		listener.onFailure(items, exception);
	}
}
