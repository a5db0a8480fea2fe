/*
 * Wraps a list and, when run, passes it to the callback's onPartial. It behaves the same way as
 * ListSuccessRunnable.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.ResultCallback;

import java.util.List;

class ListNotifyRunnable implements Runnable {

	private final ResultCallback callback;
	private final List           list;
	private final FamilyServiceImpl service;
	
	ListNotifyRunnable(FamilyServiceImpl service, ResultCallback callback, List list) {
		this.service = service;
		this.callback = callback;
		this.list = list;
	}
	
	public void run() {
		callback.onPartial(list);
	}
}
