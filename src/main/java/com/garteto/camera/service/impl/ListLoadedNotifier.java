/*
 * Runnable that delivers the stored list to the listener as a partial result through onPartial, so
 * the delivery can be posted to run later.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.ResultCallback;

import java.util.List;

class ListLoadedNotifier implements Runnable {
	final FamilyServiceImpl outer;
	final ResultCallback listener;
	final List items;
	
	ListLoadedNotifier(FamilyServiceImpl service, ResultCallback callback, List list) {
		outer = service;
		listener = callback;
		items = list;
	}

	@Override
	public void run() {
		listener.onPartial(items);
	}
}
