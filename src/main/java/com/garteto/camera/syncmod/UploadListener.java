/*
 * Receives TransferListener callbacks from an upload task, casts the source to Media and passes
 * each one to the owning queue's statusListener. onProgress, onTransferSuccess and onTransferError
 * each reach the method of the same name on statusListener, through forwardStatus, forwardProgress
 * and forwardError. A state change with status 13 also records the item's creation time in the
 * queue as lastCameraTime or lastVideoTime, which bounds the next album query in
 * refreshBackupMediaQueue.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.service.TransferListener;

class UploadListener implements TransferListener {
	/**
	 * owner.owner is the MediaUploadQueueTask whose statusListener receives every callback.
	 */
	final UploadLoopRunnable owner;

	UploadListener(UploadLoopRunnable parent) {
		this.owner = parent;
	}

	@Override
	public void onStateChanged(Object src, int status) {
		this.onMediaUploaded((Media) src, status);
	}

	@Override
	public void onProgress(Object src, int status, int progress, long detail) {
		this.forwardStatus((Media) src, status, progress, detail);
	}

	@Override
	public void onTransferSuccess(Object src, int status, int progress, long detail) {
		this.forwardProgress((Media) src, status, progress, detail);
	}

	@Override
	public void onTransferError(Object src, int status, int progress, long detail) {
		this.forwardError((Media) src, status, progress, detail);
	}

	public void onMediaUploaded(Media data, int status) {
		owner.owner.statusListener.onStateChanged(data, status);
		// Status 13 is the case logged as a successful upload; only then is a time recorded, and
		// only for photo or video items.
		if (status == 13) {
			AppLog.logInfo("UploadMediaQueueTask", owner.owner + "上传成功:" + data.getUri());
			if (data.getType() == MediaType.PHOTO) {
				owner.owner.setLastCameraTime(data.getCreateTime());
			}
			if (data.getType() == MediaType.VIDEO) {
				owner.owner.setLastVideoTime(data.getCreateTime());
			}
		}
	}

	public void forwardProgress(Media data, int status, int progress, long detail) {
		owner.owner.statusListener.onTransferSuccess(data, status, progress, detail);
	}

	public void forwardStatus(Media data, int status, int progress, long detail) {
		owner.owner.statusListener.onProgress(data, status, progress, detail);
	}

	public void forwardError(Media data, int status, int progress, long detail) {
		owner.owner.statusListener.onTransferError(data, status, progress, detail);
	}
}
