/*
 * Feeds queued media to one background worker: enqueue appends items and calls startUpload, whose
 * compare-and-set on running schedules a worker only when none is active. The worker keeps the
 * head item's task across passes and polls uploading, which that task shares as its busy flag;
 * each time the task clears it, the worker restarts a paused task, retries it, or drops the head
 * and builds the next task. When the loop ends, finishRun picks one outcome from queue, network,
 * pause, quota and stop state. setListener must precede enqueue and startUpload, since listener is
 * used without a null check.
 */
package com.garteto.camera.syncmod;

import android.content.Context;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Serial upload queue. A single background run drains mediaQueue from the head, one
 * MediaUploadTask at a time, and reports progress through listener.onQueueStateChanged with uploadState.
 */
public class MediaUploadQueue {

	Logger log = Logger.getLogger("ReUploadMediaQueueTask");

	TransferCallback listener;

	/**
	 * Index 0 is the item being uploaded; it is removed only when its task is dropped, so a
	 * retried or resumed item stays at the head while callers keep appending from their own
	 * threads.
	 */
	Vector<Media> mediaQueue = new Vector<Media>();

	private AtomicBoolean running = new AtomicBoolean(false); // 后台任务运行状态

	MediaUploadTask uploadTask;

	/**
	 * Passed to each MediaUploadTask as its busy flag: the loop sets it before starting a step and
	 * the task clears it when that step ends, which lets the loop take its next decision.
	 */
	AtomicBoolean uploading = new AtomicBoolean(false);

	private Context context;

	AtomicBoolean paused = new AtomicBoolean(false);
	AtomicBoolean stopRequested = new AtomicBoolean(false);
	AtomicBoolean cancelRequested = new AtomicBoolean(false);
	private CompletionListener stopCallback;
	private CompletionListener cancelCallback;
	private AtomicBoolean pending = new AtomicBoolean(false);

	boolean storageFull = false;

	UploadQueueState uploadState = new UploadQueueState();

	public MediaUploadQueue(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null or empty list still publishes the current state and calls startUpload, so it also
	 * works as a resume.
	 */
	public void enqueue(List<Media> mediaList) {

		if (mediaList != null && mediaList.size() > 0) {
			mediaQueue.addAll(mediaList);
			uploadState.setCount(mediaQueue.size());
			uploadState.setStatus(4);
			log.debug("uploadMediaQueue.size():" + mediaQueue.size());
		}
		listener.onQueueStateChanged(uploadState);
		startUpload();

	}

	public void resume() {
		startUpload();
	}

	public void setListener(TransferCallback listener) {

		this.listener = listener;
		stopRequested.set(false);
		cancelRequested.set(false);

	}

	/**
	 * Cancels the current task and leaves it to finishRun to clear the queue and call the
	 * callback. With no task, the callback fires at once. A task kept while no worker runs is
	 * dropped together with the queue before the callback fires.
	 */
	public void stop(CompletionListener listener) {

		this.stopCallback = listener;
		stopRequested.set(true);
		if (uploadTask != null && running.get()) {
			uploadTask.cancel();
		} else {
			if (uploadTask != null) {
				uploadTask.cancel();
				mediaQueue.clear();
				uploadTask = null;
				uploadState = new UploadQueueState();
			}
			this.stopCallback.onComplete();
		}
	}

	/**
	 * Stop and cancel requests are cleared before the compare-and-set, so a call made while a
	 * worker is still running also clears a stop that worker has not yet acted on.
	 */
	public void startUpload() {

		stopRequested.set(false);
		cancelRequested.set(false);

		// Only the call that switches running from false to true schedules a worker; other calls
		// return, and the items they added are picked up by the loop already running.
		if (running.compareAndSet(false, true)) {

			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

				@Override
				public void run() {

					// Captured before the loop. finishRun is called only if the queue held items
					// when this run began; otherwise the running flag is simply cleared.
					boolean isEmpty = mediaQueue.size() <= 0;

					if (!isEmpty) {
						uploadState.setStatus(4);
						listener.onQueueStateChanged(uploadState);
					}

					// A pass in which uploading is still true does nothing and loops again, so the
					// worker polls until the current task clears the flag or one of these
					// conditions turns false.
					while (mediaQueue.size() > 0
							&& NetworkUtil.canUseNetwork() && !stopRequested.get()
							&& !cancelRequested.get() && !storageFull) {

						if (!uploading.get()) {

							uploading.set(true);

							log.debug(MediaUploadQueue.this + "uploadMediaQueue.size():" + mediaQueue.size()
									+ "   uploadMediaTask:" + uploadTask + "   isPause.get():" + paused.get());
							listener.onQueueStateChanged(uploadState);

							// A kept task with paused set, as finishRun leaves it after a network
							// stop, is started again as is, without using up a retry.
							if (uploadTask != null && paused.get()) {
								paused.set(false);
								log.debug(MediaUploadQueue.this + "暂停后恢复下载 isPause：" + paused.get());
							} else if (uploadTask != null && uploadTask.canRetry()) {
								uploadTask.incrementRetry();
								log.debug(MediaUploadQueue.this + "上传失败重试");
							} else {

								// Reached both when the task finished and when it can no longer
								// retry, since success sets retryable to false; on the first pass
								// there is no task yet and the head is kept to become the next
								// one.
								if (uploadTask != null) {
									mediaQueue.remove(0);
									uploadTask = null;
									log.debug(MediaUploadQueue.this + "清理该任务");
									uploadState.setCount(mediaQueue.size());
									listener.onQueueStateChanged(uploadState);
								}

								if (mediaQueue.size() > 0) {

									Media m = mediaQueue.get(0);
									// Quota check on the original size: with used 900, total 1000
									// and a file of 150, 900 + 150 = 1050 exceeds 1000, so status
									// 7 is published and the loop ends with this item still at the
									// head.
									long used_storage = getUserService().getCurrentUser().getUserInfo()
											.getUsed_storage();
									long total_storage = getUserService().getCurrentUser().getUserInfo()
											.getTotal_storage();
									if (used_storage + m.getOriginalFileSize() > total_storage) {
										log.debug("空间不够，无法上传文件到服务器 total_storage:" + total_storage
												+ " used_storage:" + used_storage + "  m.getOriginalFileSize():"
												+ m.getOriginalFileSize());
										uploadState.setStatus(7);
										uploading.set(false);
										listener.onQueueStateChanged(uploadState);
										storageFull = true;
										break;
									} else {

										log.debug("上传" + m.getRemoteId());

										// 启动上传
										if (paused.get()) {
											paused.set(false);
										}

										uploadTask = new MediaUploadTask(MediaUploadQueue.this, m,
												new TransferListener() {

													@Override
													public void onStateChanged(Object obj, int state) {
														notifyState((Media) obj, state);
													}

													@Override
													public void onProgress(Object obj, int progress, int state,
															long reserve) {
														notifyProgress((Media) obj, progress, state, reserve);
													}

													@Override
													public void onTransferSuccess(Object obj, int progress,
															int state, long reserve) {
														notifySuccess((Media) obj, progress, state, reserve);
													}

													@Override
													public void onTransferError(Object obj, int progress, int state,
															long reserve) {
														notifyError((Media) obj, progress, state, reserve);
													}

													public void notifyState(Media media, int state) {
														listener.onStateChanged(media, state);
														if (state == 13) {// 上传成功
															log.debug(MediaUploadQueue.this + "上传成功:" + media.getUri());
														}
													}

													public void notifySuccess(Media media, int progress, int state,
															long reserve) {
														listener.onTransferSuccess(media, progress, state, reserve);
													}

													public void notifyProgress(Media media, int progress, int state,
															long reserve) {
														listener.onProgress(media, progress, state, reserve);

														if (state == 3) {
															if (!uploadTask.canRetry()) {

															}
														}
													}

													public void notifyError(Media mediaTransferInfo, int progress,
															int state, long reserve) {
														listener.onTransferError(mediaTransferInfo, progress, state, reserve);
													}
												}, uploading);
									}

								} else {
									uploading.set(false);
								}

							}

							// Runs on this worker thread for a new, retried or resumed task alike;
							// the task clears uploading when it ends early or when a stage it
							// started reports an outcome.
							if (uploadTask != null) {
								uploadTask.start();
							}

						}

					}

					if (!isEmpty) {
						finishRun();
					} else {
						running.set(false);
					}

				}
			});

		}

	}

	/**
	 * Checks run in this order and only the first match acts; for example, with items left and no
	 * active network, status 21 is published and paused is set whatever stop request is pending.
	 * Each branch clears running so a later startUpload can schedule a worker.
	 */
	final void finishRun() {

		if (mediaQueue.size() <= 0) {

			uploadState.setStatus(6);
			listener.onQueueStateChanged(uploadState);
			// A fresh UploadQueueState so counts do not carry into the next batch.
			uploadState = new UploadQueueState();
			log.debug(this + "上传结束");

			running.set(false);

		} else if (NetworkUtil.isMobileConnected() && getUserService().isUploadOnlyInWifi()) {// 只允许wifi上传

			uploadState.setStatus(22);
			log.debug(this + "上传等待wifi暂停");
			paused.set(true);
			listener.onQueueStateChanged(uploadState);
			running.set(false);

		} else if (!NetworkUtil.hasActiveNetwork()) {
			uploadState.setStatus(21);
			log.debug(this + "上传无网络暂停");
			paused.set(true);
			listener.onQueueStateChanged(uploadState);
			running.set(false);
		} else if (paused.get()) {
			uploadState.setStatus(2);
			listener.onQueueStateChanged(uploadState);
			running.set(false);
			log.debug(this + "上传暂停");
		} else if (storageFull) {

			// Status 7 was already published in the loop; only the state and the flag are reset
			// here, so a later startUpload checks the quota again.
			uploadState = new UploadQueueState();
			log.debug(this + "存储不够，结束上传");
			running.set(false);
			storageFull = false;

		} else if (stopRequested.get()) {

			uploadState.setStatus(5);
			listener.onQueueStateChanged(uploadState);
			running.set(false);
			mediaQueue.clear();
			uploadTask = null;
			uploadState = new UploadQueueState();
			log.debug(this + "上传stop");

			stopCallback.onComplete();

		} else if (cancelRequested.get()) {

			uploadState.setStatus(5);
			listener.onQueueStateChanged(uploadState);
			running.set(false);
			mediaQueue.clear();
			uploadTask = null;
			uploadState = new UploadQueueState();
			log.debug(this + "上传cancle");

			cancelCallback.onComplete();

		} else {
			// The loop ended with items left and no flag set, for example when canUseNetwork was
			// false while hasActiveNetwork was true; running is cleared first so that
			// startUpload's compare-and-set succeeds and schedules a new worker.
			running.set(false);
			log.debug(this + "异常重新执行：" + "mIsRunning:" + running.get());

			startUpload();

		}

	}

	final UserService getUserService() {
		return (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
	}

}
