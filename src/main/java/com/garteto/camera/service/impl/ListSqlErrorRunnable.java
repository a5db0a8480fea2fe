/*
 * Carries a list and the SQLException raised for it, and on run reports both to the callback's
 * onFailure. It differs from ListErrorRunnable only in taking a SQLException rather than any
 * Exception.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.ResultCallback;

import java.sql.SQLException;
import java.util.List;

class ListSqlErrorRunnable implements Runnable {

	private final List           list;
	private final ResultCallback callback;
	private final SQLException   error;
	private final FamilyServiceImpl service;
	
	ListSqlErrorRunnable(FamilyServiceImpl service, ResultCallback callback, List list, SQLException error) {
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
