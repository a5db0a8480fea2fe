/*
 * Holds a count and a status for the upload queue, both zero at first. The copy constructor takes
 * a snapshot that later setter calls on the source leave unchanged.
 */
package com.garteto.camera.service;

public class UploadQueueState {
	private int count = 0;
	private int status;

	public UploadQueueState() {
		this.count = 0;
		this.status = 0;
	}

	public UploadQueueState(UploadQueueState state) {
		this.count = state.count;
		this.status = state.status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
