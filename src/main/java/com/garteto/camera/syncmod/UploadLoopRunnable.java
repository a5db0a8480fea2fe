/*
 * Runs one upload session on the executor for a MediaUploadQueueTask, working the queue from its
 * head. Each pass first exits on no usable network, stop, cancel, retry request, low battery,
 * suspension or a full quota. Only when taskActive is false does a pass choose between going on
 * with the current task, resuming it, retrying it, or removing its finished item and starting a
 * task for the next one. While taskActive is true a pass only rechecks those conditions, so the
 * loop keeps polling until the flag turns false or a condition ends it. Every exit goes through
 * updateUploadState.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.util.NetworkUtil;

class UploadLoopRunnable implements Runnable {
	final MediaUploadQueueTask owner;

	UploadLoopRunnable(MediaUploadQueueTask parent) {
		this.owner = parent;
	}

	public void run() {
		// Status 4 and the current count are reported before the first pass.
		owner.uploadStatus.setStatus(4);
		owner.uploadStatus.setCount(owner.mediaQueue.size());
		owner.statusListener.onQueueStateChanged(owner.uploadStatus);
		for (; owner.mediaQueue.size() > 0; ) {
			if (!NetworkUtil.canUseNetwork())
				break;
			if (owner.stopRequested.get())
				break;
			if (owner.cancelRequested.get())
				break;
			if (owner.isSuspended())
				break;
			if (owner.suspended.get())
				break;
			if (owner.storageFull)
				break;
			// Every pass calls this; only the first acquires a lock.
			owner.acquireWakeLock();
			if (!owner.taskActive.get()) {
				owner.taskActive.set(true);
				AppLog.logInfo("UploadMediaQueueTask", owner + "uploadMediaQueue.size():" + owner.mediaQueue.size() + "   uploadMediaTask:" + owner.uploadTask + "   isPause.get():" + owner.pauseRequested.get());
				owner.uploadStatus.setCount(owner.mediaQueue.size());
				owner.statusListener.onQueueStateChanged(owner.uploadStatus);
				if (owner.uploadTask != null && owner.pauseRequested.get()) {
					// 适用有一个upload正在执行，并且无网络导致暂停的情况
					owner.pauseRequested.set(false);
					AppLog.logInfo("UploadMediaQueueTask", owner + "暂停后恢复上传 isPause：" + owner.pauseRequested.get());
				} else if (owner.uploadTask != null && owner.manualPaused.get()) {
					// 适用有一个upload正在执行，但是用户选择暂停
					owner.manualPaused.set(false);
					owner.uploadTask.resume();
					AppLog.logInfo("UploadMediaQueueTask", owner + "手动设置暂停后恢复上传 isPause_manual：" + owner.manualPaused.get());
				} else if (owner.uploadTask != null && owner.uploadTask.canRetry()) {
					// 正在执行的上传出现问题，可以重试
					owner.uploadTask.incrementRetry();
					AppLog.logInfo("UploadMediaQueueTask", owner + "上传失败重试");
				} else {
					// 清理前一次上传任务
					if (owner.uploadTask != null) {
						// Reaching here with a task set means it can neither continue nor retry,
						// so its head item is finished and removed.
						synchronized (owner.queueLock) {
							if (owner.mediaQueue.size() > 0)
								owner.mediaQueue.remove(0);
						}
						owner.uploadTask = null;
						AppLog.logInfo("UploadMediaQueueTask", owner + "清理该任务");
						owner.uploadStatus.setCount(owner.mediaQueue.size());
						owner.statusListener.onQueueStateChanged(owner.uploadStatus);
					}
					// 开始新任务
					if (owner.mediaQueue.size() > 0) {
						Media m = owner.mediaQueue.get(0);
						long used_storage = owner.userService.getCurrentUser().getUserInfo().getUsed_storage();
						long total_storage = owner.userService.getCurrentUser().getUserInfo().getTotal_storage();
						// Example: used 900, total 1000, file 150 gives 1050 > 1000, so status 7
						// is reported, storageFull is set and the loop breaks. A total of 0 skips
						// the check.
						if (total_storage != 0 && m.getOriginalFileSize() + used_storage > total_storage) {
							AppLog.logInfo("UploadMediaQueueTask", "空间不够，无法上传文件到服务器 total_storage:" + total_storage + " used_storage:" + used_storage + "  m.getOriginalFileSize():" + m.getOriginalFileSize());
							owner.uploadStatus.setStatus(7);
							owner.taskActive.set(false);
							owner.uploadStatus.setCount(owner.mediaQueue.size());
							owner.statusListener.onQueueStateChanged(owner.uploadStatus);
							owner.storageFull = true;
							break;
						} else {
							AppLog.logInfo("UploadMediaQueueTask", "上传" + m.getUri());
							if (owner.pauseRequested.get()) {
								owner.pauseRequested.set(false);
							}
						}
						UploadListener uploadListener = new UploadListener(this);
						// The new task shares taskActive, which the loop set to true earlier in
						// this pass.
						if (owner.queueType == 12 || owner.queueType == 11) {
							owner.uploadTask = new Md5CheckSyncTask(m, uploadListener, owner.taskActive);
						} else if (owner.queueType == 2) {
							owner.uploadTask = new UploadCameraMediaTask(m, uploadListener, owner.taskActive);
						}
					} else {
						// With the queue now empty, taskActive goes back to false and the loop
						// condition ends the run.
						owner.taskActive.set(false);
					}
				}
				// execute runs for a continued, resumed, retried or new task alike.
				if (owner.uploadTask != null) {
					owner.uploadTask.execute();
				}
			}
		}
		// Single exit point; this picks the final status and clears running.
		owner.updateUploadState();
	}

}
