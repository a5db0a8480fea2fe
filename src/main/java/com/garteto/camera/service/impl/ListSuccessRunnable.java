/*
 * Holds a list and, when run, delivers it to the callback's onPartial, so a list result can be
 * reported later as a Runnable.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.ResultCallback;

import java.util.List;

class ListSuccessRunnable implements Runnable {

	private final ResultCallback callback;
	private final List           list;
	private final FamilyServiceImpl service;
	
	ListSuccessRunnable(FamilyServiceImpl service, ResultCallback callback, List list) {
		this.service = service;
		this.callback = callback;
		this.list = list;
	}
	

	@Override
	public void run() {
		callback.onPartial(list);
	}
}
