/*
 * Packages a list and the Exception raised while handling it, and on run gives both to the
 * callback's onFailure, so a list failure can be reported later as a Runnable.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.ResultCallback;

import java.util.List;

class ListErrorRunnable implements Runnable {

	private final ResultCallback callback;
	private final FamilyServiceImpl service;
	private final Exception        error;
	private final List             list;
	
	ListErrorRunnable(FamilyServiceImpl service, ResultCallback callback, List list, Exception error) {
		this.service = service;
		this.callback = callback;
		this.list = list;
		this.error = error;
	}
	
	
	@Override
	public void run() {
		callback.onFailure(list, error);
	}
}
