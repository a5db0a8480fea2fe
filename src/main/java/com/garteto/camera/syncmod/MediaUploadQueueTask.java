/*
 * Keeps an ordered queue of Media to upload and runs it with at most one UploadLoopRunnable at a
 * time. addMedia, addMedias and refreshBackupMediaQueue change the queue under queueLock and then
 * call startUpload, whose compare-and-set on running starts a loop only when none is live. The
 * loop reads and writes this object's package-private flags, queue and uploadTask directly, and
 * calls updateUploadState once when it exits. updateUploadState reports the final state to
 * statusListener, releases the wake lock and clears running. statusListener must be set before
 * media are added or uploading starts, because those paths call it without a null check.
 */
package com.garteto.camera.syncmod;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.util.BatteryUtil;
import com.garteto.camera.util.NetworkUtil;
import com.garteto.camera.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaUploadQueueTask {
	private CompletionListener stopCallback;
	private CompletionListener cancelCallback;

	private UserDataService userDataService;
	/**
	 * Throttle stamp for refreshBackupMediaQueue; starting at 0 lets the first call through.
	 */
	private long lastRefreshTime = 0;
	private boolean wakeLockHeld = false;
	/**
	 * Index 0 is the item whose upload task is current; the loop removes it only after that task
	 * can neither continue nor retry.
	 */
	List<Media> mediaQueue = new ArrayList<Media>();

	/**
	 * True from a successful startUpload until updateUploadState clears it in whichever branch it
	 * takes.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Passed to each upload task's constructor; the loop picks or starts a task only while this is
	 * false, and sets it to true first.
	 */
	AtomicBoolean taskActive = new AtomicBoolean(false);
	/**
	 * Set by pause() and by the no-network, Wi-Fi-wait and low-battery branches; the loop clears
	 * it when it continues an existing task or starts a new one.
	 */
	AtomicBoolean pauseRequested = new AtomicBoolean(false);
	/**
	 * Tells the loop to call uploadTask.resume(); resumeManually leaves it set so that this
	 * happens on the next pass.
	 */
	AtomicBoolean manualPaused = new AtomicBoolean(false);
	/**
	 * Reported by isPaused and checked by the loop on every pass, so setting it ends the loop.
	 */
	AtomicBoolean suspended = new AtomicBoolean(false);
	AtomicBoolean stopRequested = new AtomicBoolean(false);
	AtomicBoolean cancelRequested = new AtomicBoolean(false);
	/**
	 * While set, isSuspended is true and the loop exits; resumeAfterRetry clears it.
	 */
	private AtomicBoolean retryRequested = new AtomicBoolean(false);
	/**
	 * Set by the loop when the next item would exceed the account quota; updateUploadState clears
	 * it after ending the run.
	 */
	boolean storageFull = false;
	/**
	 * Replaced with a new instance after the empty, storage-full, stop and cancel endings, so the
	 * next run starts from fresh counts.
	 */
	UploadQueueState uploadStatus = new UploadQueueState();
	/**
	 * Stays set after its upload ends until the loop removes the head item, which is how a
	 * finished task is told apart from no task.
	 */
	BaseMediaUploadTask uploadTask;

	TransferCallback statusListener;
	private PowerManager.WakeLock wakeLock = null;
	UserService userService;
	final Object queueLock = new Object();
	/**
	 * Creation time of the last photo uploaded, recorded by UploadListener on status 13 and used
	 * as the lower bound for the recent-images query.
	 */
	private long lastCameraTime = 0;
	private long lastVideoTime = 0;
	/**
	 * Only 11 and 12 are refreshed from the album and database, and they use Md5CheckSyncTask; 2
	 * uses UploadCameraMediaTask; any other value creates no task.
	 */
	int queueType;

	public MediaUploadQueueTask(int queueType) {
		this.queueType = queueType;
		// Services are looked up once; userService is null-checked in the manual pause methods but
		// used directly by the loop and updateUploadState.
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
	}

	/**
	 * 添加媒体文件到上传队列，并开始上传。
	 * 
	 * @param m
	 */
	public void addMedia(Media m) {
		// A new item matches a queued one by local_source_uri when it has one, otherwise by id, so
		// an item with no uri is compared only against queued items that have an id.
		List<Media> addToQueue = new ArrayList<Media>();
		synchronized (queueLock) {
			boolean has_existed = false;
			for (int i = 0; i < mediaQueue.size(); i++) {
				Media hasMedia = mediaQueue.get(i);
				if (!TextUtils.isEmpty(m.getLocal_source_uri())) {
					if (!TextUtils.isEmpty(hasMedia.getLocal_source_uri()) && m.getLocal_source_uri().equals(hasMedia.getLocal_source_uri())) {
						has_existed = true;
						break;
					}
				} else {
					if (!TextUtils.isEmpty(hasMedia.getId()) && m.getId().equals(hasMedia.getId())) {
						has_existed = true;
						break;
					}
				}
			}
			if (!has_existed)
				addToQueue.add(m);
			// addToQueue holds at most one item here.
			mediaQueue.addAll(addToQueue);
		}
		// Status 4 is reported, then startUpload also clears any pending stop or cancel request
		// even when a loop is already running.
		uploadStatus.setCount(mediaQueue.size());
		uploadStatus.setStatus(4);
		AppLog.logInfo("UploadMediaQueueTask", "uploadMediaQueue.size():" + mediaQueue.size());
		statusListener.onQueueStateChanged(uploadStatus);
		startUpload();
	}

	/**
	 * 添加媒体文件到上传队列
	 * 
	 * @param mediasList
	 */
	public void addMedias(List<Media> mediasList) {
		// The same uri-or-id match as addMedia is applied per item, but only against mediaQueue,
		// so two equal items inside mediasList are both added.
		if (mediasList != null && mediasList.size() > 0) {
			List<Media> addToQueue = new ArrayList<Media>();
			synchronized (queueLock) {
				for (Media m : mediasList) {
					boolean has_existed = false;
					for (int i = 0; i < mediaQueue.size(); i++) {
						Media hasMedia = mediaQueue.get(i);
						if (!TextUtils.isEmpty(m.getLocal_source_uri())) {
							if (!TextUtils.isEmpty(hasMedia.getLocal_source_uri()) && m.getLocal_source_uri().equals(hasMedia.getLocal_source_uri())) {
								has_existed = true;
								break;
							}
						} else {
							if (!TextUtils.isEmpty(hasMedia.getId()) && m.getId().equals(hasMedia.getId())) {
								has_existed = true;
								break;
							}
						}
					}
					if (!has_existed)
						addToQueue.add(m);
				}
				mediaQueue.addAll(addToQueue);
			}
			uploadStatus.setCount(mediaQueue.size());
			uploadStatus.setStatus(4);
			AppLog.logInfo("UploadMediaQueueTask", "uploadMediaQueue.size():" + mediaQueue.size());
		}
		// The listener call and startUpload happen even for a null or empty list.
		statusListener.onQueueStateChanged(uploadStatus);
		startUpload();
	}

	/**
	 * 删除上传队列中一组媒体文件
	 * 
	 * @param mediasList
	 */
	public void removeMedias(List<Media> mediasList) {
		// Items are matched by id only; an item without an id is never removed.
		if (mediaQueue.size() != 0 && mediasList != null && mediasList.size() != 0) {
			List<Media> deleteQueue = new ArrayList<Media>();
			synchronized (queueLock) {
				// If two queued items share an id, the later index overwrites the earlier one, so
				// only the later one is picked.
				Map<String, Integer> indexMap = new HashMap<String, Integer>();
				for (int i = 0; i < mediaQueue.size(); i++) {
					String localSource = mediaQueue.get(i).getId();
					if (!StringUtil.isBlank(localSource))
						indexMap.put(localSource, i);
				}
				for (int i = 0; i < mediasList.size(); i++) {
					String localSource = mediasList.get(i).getId();
					if (!StringUtil.isBlank(localSource) && indexMap.containsKey(localSource)) {
						int index = indexMap.get(localSource);
						if (index < 0 || index > mediaQueue.size() - 1) {
							continue;
						}
						deleteQueue.add(mediaQueue.get(index));
					}
				}
				if (deleteQueue.size() > 0) {
					// removeAll removes every queued element equal to any picked item, not just
					// the one at the picked index.
					mediaQueue.removeAll(deleteQueue);
				}
			}
			// No upload is started or stopped here, even if the removed item is the head being
			// uploaded.
			uploadStatus.setCount(mediaQueue.size());
			statusListener.onQueueStateChanged(uploadStatus);
		}
	}

	public void setLastCameraTime(long lastCameraTime) {
		this.lastCameraTime = lastCameraTime;
	}

	public void setLastVideoTime(long lastVideoTime) {
		this.lastVideoTime = lastVideoTime;
	}

	/**
	 * 检查其他App是否有添加、删除文件的操作，并同步到队列中
	 * <p>
	 * 两次执行的间隔至少为5秒
	 * 
	 * @param refreshQueue
	 *            是否将DB差的部分加入本队列
	 * @throws NotInitializedException
	 */
	public void refreshBackupMediaQueue(boolean refreshQueue) throws NotInitializedException {
		// Example: a call 3000 ms after the last accepted one returns at once, and one 6000 ms
		// after proceeds. The stamp is updated before the queueType check, so rejected types also
		// use up the window.
		if (System.currentTimeMillis() - this.lastRefreshTime > 5000) {
			this.lastRefreshTime = System.currentTimeMillis();
		} else {
			return;
		}
		if (queueType == 11 || queueType == 12) {
			List<Media> deletedMedias = new ArrayList<Media>();
			synchronized (queueLock) {
				// 去掉已经不存在的文件
				Set<String> already = new HashSet<String>();
				for (int i = 0; i < mediaQueue.size(); i++) {
					Media cacheM = mediaQueue.get(i);
					if (!StringUtil.isBlank(cacheM.getLocal_source_uri()))
						already.add(cacheM.getLocal_source_uri());
				}

				// Database backups not yet queued by uri are appended: photos for type 12, videos
				// for type 11.
				List<Media> hasBackups = userDataService.getAllNewBackupMedias();
				if (queueType == 12) {
					for (Media m : hasBackups) {
						if (!StringUtil.isBlank(m.getLocal_source_uri()) && !already.contains(m.getLocal_source_uri())) {
							if (m.getType() == MediaType.PHOTO) {
								mediaQueue.add(m);
								already.add(m.getLocal_source_uri());
							}
						}
					}
				} else if (queueType == 11) {
					for (Media m : hasBackups) {
						if (!StringUtil.isBlank(m.getLocal_source_uri()) && !already.contains(m.getLocal_source_uri())) {
							if (m.getType() == MediaType.VIDEO) {
								mediaQueue.add(m);
								already.add(m.getLocal_source_uri());
							}
						}
					}
				}
				// A queued item whose path resolves to media id 0 in the album is treated as gone
				// from the device; it is removed here and deleted from userDataService after the
				// lock is released.
				for (int i = 0; i < mediaQueue.size(); i++) {
					Media backupM = mediaQueue.get(i);
					long mediaMediaId = AlbumUtil.getMediaIdByPath(SysaLinManager.getInstance().getApplication(), backupM.getLocal_source_uri());
					if (mediaMediaId == 0) {
						deletedMedias.add(backupM);
					}
				}
				AppLog.logInfo("UploadMediaQueueTask", "refreshBackupMediaQueue deletedMedias.size:" + deletedMedias.size());
				mediaQueue.removeAll(deletedMedias);
				already.clear();
			}
			uploadStatus.setCount(mediaQueue.size());
			statusListener.onQueueStateChanged(uploadStatus);
			for (Media m : deletedMedias) {
				userDataService.deleteMedia(m);
			}
			// Media created after lastCameraTime or lastVideoTime are kept if the database has no
			// record for their uri and the queue has no item with that uri.
			if (refreshQueue) {
				List<Media> medias = null;
				if (queueType == 12) {
					medias = AlbumUtil.queryRecentImages(SysaLinManager.getInstance().getApplication(), lastCameraTime);
				} else if (queueType == 11) {
					medias = AlbumUtil.queryRecentVideos(SysaLinManager.getInstance().getApplication(), lastVideoTime);
				}
				if (medias != null && medias.size() != 0) {
					List<Media> notBackupMedias = new ArrayList<Media>();
					for (Media media : medias) {
						if (userDataService.getMediaByLocalResourceUrl(media.getLocal_source_uri()) == null) {
							notBackupMedias.add(media);
						}
					}
					List<Media> notAddQueueMedias = new ArrayList<Media>();
					synchronized (queueLock) {
						for (Media notBackupMedia : notBackupMedias) {
							boolean has_existed = false;
							for (int i = 0; i < mediaQueue.size(); i++) {
								Media hasMedia = mediaQueue.get(i);
								if (!TextUtils.isEmpty(notBackupMedia.getLocal_source_uri()) && !TextUtils.isEmpty(hasMedia.getLocal_source_uri())) {
									if (notBackupMedia.getLocal_source_uri().equals(hasMedia.getLocal_source_uri())) {
										has_existed = true;
										break;
									}
								}
							}
							if (!has_existed) {
								// Each kept item gets a fresh random id, no albums, favorite off
								// and a last update time in seconds.
								notBackupMedia.setId(UUID.randomUUID().toString());
								notBackupMedia.setAlbumIds(new ArrayList<String>());
								notBackupMedia.setFavorite(false);
								notBackupMedia.setLastUpdateTime(System.currentTimeMillis() / 1000);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
								String filename = notBackupMedia.getUri();
								String fileExt = ".unknow";
								// Example: uri "IMG_1.jpg" gives ".jpg", so resourceId becomes
								// "<yyyyMMdd>/android<id>.jpg"; a uri with no dot, or only a
								// leading one, keeps ".unknow". Types other than photo and video
								// get no resourceId.
								int extIndex = filename.lastIndexOf(".");
								if (extIndex > 0) {
									fileExt = filename.substring(extIndex, filename.length());
								}
								if (notBackupMedia.getType() == MediaType.PHOTO) {
									notBackupMedia.setResourceId(sdf.format(new Date()) + "/android" + notBackupMedia.getId() + fileExt);
								} else if (notBackupMedia.getType() == MediaType.VIDEO) {
									notBackupMedia.setResourceId(sdf.format(new Date()) + "/android" + notBackupMedia.getId() + fileExt);
								}
								notAddQueueMedias.add(notBackupMedia);
							}
						}
						if (notAddQueueMedias.size() > 0) {
							AppLog.logInfo("UploadMediaQueueTask", "refreshBackupMediaQueue notAddQueueMedias.size:" + notAddQueueMedias.size());
							if (mediaQueue.size() > 0) {
								// Inserting at index 1 keeps the head item, whose task may be
								// running, first.
								mediaQueue.addAll(1, notAddQueueMedias);
							} else {
								mediaQueue.addAll(notAddQueueMedias);
							}
							uploadStatus.setCount(mediaQueue.size());
						}
					}
					// The listener call and restart happen only when the album query found media,
					// even if none were new.
					statusListener.onQueueStateChanged(uploadStatus);
					startUpload();
				}
			}
		} else {
			AppLog.logDebug("UploadMediaQueueTask", "QUEUETYPE_CAMERA not refreshBackupMediaQueue！");
		}
	}

	/**
	 * 暂停上传
	 */
	public void pause() {
		// The loop's next pass sees the task still set with this flag, clears the flag and carries
		// on with the same task.
		pauseRequested.set(true);
		if (uploadTask != null) {
			uploadTask.pause();
		}
	}

	/**
	 * 恢复上传
	 */
	public void resume() {
		// pauseRequested is not cleared here; the loop clears it when it continues or starts a
		// task.
		startUpload();
	}

	/**
	 * 手动暂停
	 */
	public void pauseManually() {
		// The paused setting is stored in userService, and suspended makes the loop exit on its
		// next check.
		if (userService != null)
			userService.setTaskPaused(true);
		manualPaused.set(true);
		suspended.set(true);
		if (uploadTask != null) {
			uploadTask.pause();
		}
	}

	/**
	 * 手动恢复上传
	 */
	public void resumeManually() {
		if (userService != null)
			userService.setTaskPaused(false);
		// manualPaused stays true so that the restarted loop calls uploadTask.resume() on the
		// current task.
		suspended.set(false);
		startUpload();
	}

	/**
	 * 设置手动暂停标记
	 * 
	 * @param isPause
	 */
	public void setManualPause(boolean isPause) {
		// Sets only the flags; it neither touches the current task nor stores the setting in
		// userService.
		manualPaused.set(isPause);
		suspended.set(isPause);
	}

	/**
	 * 设置上传状态监听器
	 * 
	 * @param listener
	 */
	public void setStatusListener(TransferCallback listener) {
		this.statusListener = listener;
		// Replacing the listener also withdraws any pending stop or cancel request.
		stopRequested.set(false);
		cancelRequested.set(false);
	}

	/**
	 * 
	 * 设置上传停止监听器，并停止上传操作
	 */
	public void setStopCallback(CompletionListener callback) {
		this.stopCallback = callback;
		// With a task present, stopCallback is called later by the stop branch of
		// updateUploadState, once the loop exits; without one it is called here, so callback must
		// not be null.
		stopRequested.set(true);
		if (uploadTask != null) {
			uploadTask.pause();
		} else {
			stopCallback.onComplete();
		}
	}

	/**
	 * 
	 * 设置取消上传监听器，并停止上传操作
	 */
	public void setCancelCallback(CompletionListener callback) {
		this.cancelCallback = callback;
		cancelRequested.set(true);
		if (uploadTask != null) {
			uploadTask.pause();
		} else {
			cancelCallback.onComplete();
		}
		// uploadTask is cleared here even after pausing it; the cancel branch of updateUploadState
		// then clears the queue and calls cancelCallback.
		uploadTask = null;
	}

	public boolean isRunning() {
		return running.get();
	}

	public void requestRetry() {
		// isSuspended turns true, so the loop exits on its next check until resumeAfterRetry is
		// called.
		retryRequested.set(true);
		if (uploadTask != null) {
			uploadTask.pause();
		}
	}

	public void resumeAfterRetry() {
		retryRequested.set(false);
		startUpload();
	}

	/**
	 * 队列是否暂停
	 * 
	 * @return
	 */
	public boolean isPaused() {
		// Unlike isSuspended, this reports only the manual suspension flag.
		return suspended.get();
	}

	/**
	 * 当前上传队列是否被暂停
	 */
	final boolean isSuspended() {
		// Checked by the loop alongside suspended; either one being true ends the run.
		return retryRequested.get() || BatteryUtil.isBatteryLow();
	}

	public void startUpload() {
		// 重新启动队列，所以停止标记全部设置为false
		stopRequested.set(false);
		cancelRequested.set(false);
		// The compare-and-set means at most one loop is submitted until updateUploadState sets
		// running back to false.
		if (running.compareAndSet(false, true)) {
			SysaLinManager.getInstance().getExecutor().execute(new UploadLoopRunnable(this));
		}
	}

	/**
	 * Branch order sets priority. Example: with items queued, no network and stopRequested set,
	 * status 21 is reported and stopCallback is not called in this run.
	 */
	final void updateUploadState() {
		uploadStatus.setCount(mediaQueue.size());
		if (mediaQueue.size() <= 0) {
			releaseWakeLock();
			uploadStatus.setStatus(6);
			statusListener.onQueueStateChanged(uploadStatus);
			// Reporting status 6 on the old object and then replacing it means the next run starts
			// from a fresh UploadQueueState.
			uploadStatus = new UploadQueueState();
			AppLog.logInfo("UploadMediaQueueTask", this + "上传结束");
			running.set(false);
			// an item added while this loop was ending found it running and started none
			if (mediaQueue.size() > 0 && !stopRequested.get() && !cancelRequested.get())
				startUpload();
		} else if (!NetworkUtil.hasActiveNetwork()) {
			releaseWakeLock();
			uploadStatus.setStatus(21);
			AppLog.logInfo("UploadMediaQueueTask", this + "上传无网络暂停");
			pauseRequested.set(true);
			statusListener.onQueueStateChanged(uploadStatus);
			running.set(false);
		} else if (NetworkUtil.isMobileConnected() && userService.isUploadOnlyInWifi()) {
			releaseWakeLock();
			uploadStatus.setStatus(22);
			AppLog.logInfo("UploadMediaQueueTask", this + "上传等待wifi暂停");
			pauseRequested.set(true);
			statusListener.onQueueStateChanged(uploadStatus);
			running.set(false);
		} else if (BatteryUtil.isBatteryLow()) {
			releaseWakeLock();
			uploadStatus.setStatus(23);
			AppLog.logInfo("UploadMediaQueueTask", this + "电量低上传暂停");
			pauseRequested.set(true);
			statusListener.onQueueStateChanged(uploadStatus);
			running.set(false);
		} else if (pauseRequested.get()) {
			releaseWakeLock();
			uploadStatus.setStatus(2);
			statusListener.onQueueStateChanged(uploadStatus);
			running.set(false);
			AppLog.logInfo("UploadMediaQueueTask", this + "上传暂停");
		} else if (storageFull) {
			releaseWakeLock();
			// No status is sent here, since the loop already reported status 7 before breaking;
			// clearing storageFull lets a later startUpload check the quota again.
			uploadStatus = new UploadQueueState();
			AppLog.logInfo("UploadMediaQueueTask", this + "存储不够，结束上传");
			running.set(false);
			storageFull = false;
		} else if (stopRequested.get()) {
			releaseWakeLock();
			uploadStatus.setStatus(5);
			statusListener.onQueueStateChanged(uploadStatus);
			running.set(false);
			// Stop and cancel both drop the whole queue and the current task before calling their
			// callback.
			mediaQueue.clear();
			uploadTask = null;
			uploadStatus = new UploadQueueState();
			AppLog.logInfo("UploadMediaQueueTask", this + "上传stop");
			stopCallback.onComplete();
		} else if (cancelRequested.get()) {
			releaseWakeLock();
			uploadStatus.setStatus(5);
			statusListener.onQueueStateChanged(uploadStatus);
			running.set(false);
			mediaQueue.clear();
			uploadTask = null;
			uploadStatus = new UploadQueueState();
			AppLog.logInfo("UploadMediaQueueTask", this + "上传cancle");
			cancelCallback.onComplete();
		} else if (manualPaused.get() && suspended.get() && mediaQueue.size() > 0) {
			releaseWakeLock();
			uploadStatus.setStatus(2);
			statusListener.onQueueStateChanged(uploadStatus);
			running.set(false);
			AppLog.logInfo("UploadMediaQueueTask", this + "手动设置上传暂停 ");
		} else {
			releaseWakeLock();
			running.set(false);
			AppLog.logInfo("UploadMediaQueueTask", this + "mIsRunning:" + running.get());
			// the loop saw an empty queue, and an item added since found it running
			if (mediaQueue.size() > 0 && NetworkUtil.canUseNetwork() && !isSuspended() && !suspended.get())
				startUpload();
		}
	}

	/**
	 * No count or status update follows, and no upload is stopped.
	 */
	public void clearQueue() {
		synchronized (queueLock) {
			mediaQueue.clear();
		}
	}

	/**
	 * Called on every loop pass. The null and held checks mean only the first call creates and
	 * acquires the partial wake lock. Every updateUploadState branch releases it.
	 */
	final void acquireWakeLock() {
		if (wakeLock == null && !wakeLockHeld) {
			wakeLockHeld = true;
			AppLog.logInfo("UploadMediaQueueTask", "acquireWakeLock new");
			PowerManager powerManager = (PowerManager) SysaLinManager.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PostLocationService");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	/**
	 * Clearing both wakeLockHeld and wakeLock lets the next acquireWakeLock create and acquire a
	 * new lock.
	 */
	private void releaseWakeLock() {
		AppLog.logInfo("UploadMediaQueueTask", "releaseWakeLock");
		wakeLockHeld = false;
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public List<Media> getMediaQueue() {
		// This is the live list, so callers that read or change it do so without queueLock.
		return mediaQueue;
	}

}
