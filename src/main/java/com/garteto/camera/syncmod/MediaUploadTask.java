/*
 * Uploads one media item's derived files: for any non-video item it fetches the original through
 * cacheService, rebuilds the adapt file from it and uploads it through cloudStorage, and on that
 * upload's completion does the same for the thumbnail; a video ends at once. Each ending path
 * clears busy, the flag the queue loop polls, and sets retryable, which tells the queue whether to
 * start this same object again. The snapshots and the cancelled flag persist across starts, and
 * uploadStage tracks which transfer cancel should stop. Progress and states reach the
 * TransferListener through the report methods.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ServiceException;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.service.impl.OssStorageServiceImpl;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.service.UploadProvider;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

class MediaUploadTask {

	final MediaUploadQueue queue;

	private ProtocolApi cloudService;

	Media media;
	/**
	 * Holds 210 plus the last adapt snapshot state, or 220 plus the last thumbnail one, e.g. 213
	 * while the adapt upload reports state 3; it stays 0 until the first snapshot, so a cancel
	 * before then only sets the flag.
	 */
	int uploadStage;
	private TransferListener callback;
	private UploadProvider cloudStorage;
	StorageCacheService cacheService;
	/**
	 * Built on the first uploadAdapt call and kept, so a retried or resumed task reuses the same
	 * snapshot and local path.
	 */
	TaskSnapshot adaptData;
	private TaskSnapshot originalData;
	private TaskSnapshot thumbnailData;
	/**
	 * Never reset, so a task started again after cancel reaches the adapt check and reports 103
	 * instead of uploading.
	 */
	private AtomicBoolean cancelled;
	private int retryCount;
	/**
	 * The queue's uploading flag; clearing it tells the queue loop that this step has ended.
	 */
	AtomicBoolean busy;
	/**
	 * Read by the queue after busy is cleared: true before any outcome and after a failed upload
	 * snapshot (state 5), false after success, abort and setup errors.
	 */
	boolean retryable;

	public MediaUploadTask(final MediaUploadQueue queue, Media media, TransferListener callback,
			AtomicBoolean busy) {

		this.queue = queue;

		cancelled = new AtomicBoolean();
		retryCount = 0;
		retryable = true;

		cloudService = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
		cloudStorage = (UploadProvider) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
		cacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");

		this.busy = busy;
		this.callback = callback;
		this.media = media;
	}

	public boolean canRetry() {
		return retryable && retryCount <= 2;
	}

	public void incrementRetry() {
		retryCount++;
	}

	/**
	 * Sets the flag that uploadAdapt and uploadThumbnail check before starting a transfer, then
	 * calls cancelUpload with the snapshot name for the current stage.
	 */
	public void cancel() {
		this.cancelled.set(true);
		// The stage ranges cover 210 or 220 plus snapshot states 1 to 7; below 201, including
		// before any snapshot, no transfer is cancelled and only the flag acts.
		if (uploadStage >= 201) {

			if (uploadStage >= 201 && uploadStage <= 207 && originalData != null) {
				cloudStorage.cancelUpload(originalData.getName());
			} else if (uploadStage >= 211 && uploadStage <= 217) {
				cloudStorage.cancelUpload(adaptData.getName());
			} else if (uploadStage >= 221 && uploadStage <= 227) {
				cloudStorage.cancelUpload(thumbnailData.getName());
			}

		}
	}

	public void start() {

		// Videos end at once with retryable false and busy cleared, so the queue drops them on its
		// next pass without uploading anything.
		if (media.getType() == MediaType.VIDEO) { // 视频

			// 视频不重新上传缩略图
			queue.log.error(media.getRemoteId() + "视频不重新上传缩略图");
			retryable = false;
			busy.set(false);

		} else { // 上传图片

			queue.log.debug(media.getRemoteId() + "：开始下载原图");
			reportOriginal(0, 1, 0L);

			// Fetches the original into the cache; the listener reads the info's height as a state
			// and, when it equals 3, reports its width as progress of the original.
			File resFile = cacheService.getCacheFileForSync(media.getResourceId(), media.getBucketId(),
					MediaVariant.ORIGINAL, new MediaFileListener() {

						@Override
						public void onFileReady(MediaFileInfo mediaInfo) {
							int progress = mediaInfo.getHeight();
							if (progress == 3) {
								reportOriginal(mediaInfo.getWidth(), 2, 0L);
							}
						}

					});

			// A null or missing file ends the task with status 101 and no retry.
			if (resFile != null && resFile.exists()) {

				reportOriginal(0, 4, 0L);
				queue.log.debug(media.getRemoteId() + "：原图下载成功" + "  size:" + resFile.length());

				// From here media's uri is the cached original, which checkFileExists tests and
				// createThumbnail reads.
				media.setUri(resFile.getAbsolutePath());

				// The cached adapt and thumbnail of this photo are deleted first, so each later
				// stage finds no local file and rebuilds it from this original.
				try {

					if (media.getType() == MediaType.VIDEO) {
						cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_ADAPT);
						cacheService.deleteCacheFile(media.getResourceId(),
								MediaVariant.VIDEO_THUMBNAIL);
					} else if (media.getType() == MediaType.PHOTO) {
						cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ADAPT);
						cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.THUMBNAIL);
					}

					uploadAdapt();

				} catch (NotInitializedException e) {
					queue.log.error(e);
					reportStatus(101);// 未登陆不能重传
					retryable = false;
					busy.set(false);
					queue.log.warn("无登陆用户", e);
				}

			} else {
				queue.log.error(media.getRemoteId() + "原图下载失败");
				reportStatus(101);
				retryable = false;
				busy.set(false);
			}

		}

	}

	/**
	 * Sets up the adapt snapshot once, rebuilds the local adapt file when it is missing, then
	 * hands it to cloudStorage; the thumbnail stage is chained from that upload's completion
	 * callback.
	 */
	private void uploadAdapt() {

		if (adaptData == null) {

			// 图片名字以及上传成功后的URL
			String thFileName = media.getResourceId();
			// The extension is stripped only when a dot sits after the first character: 'abc.jpg'
			// and 'abc' both become 'abc_640x960.jpg', while '.abc' becomes '.abc_640x960.jpg'.
			if (thFileName.lastIndexOf(".") > 0) {
				thFileName = thFileName.substring(0, thFileName.lastIndexOf("."));
			}
			thFileName = thFileName + "_640x960.jpg";
			String remotePath = OssStorageServiceImpl.getEndpoint()
					+ media.getBucketId() + File.separator + thFileName;

			String adaptPath;
			try {

				if (media.getType() == MediaType.VIDEO) {
					adaptPath = cacheService.getCacheFilePath(media.getResourceId(),
							MediaVariant.VIDEO_ADAPT);
				} else {
					adaptPath = cacheService.getCacheFilePath(media.getResourceId(),
							MediaVariant.ADAPT);
				}

			} catch (NotInitializedException e) {
				queue.log.error(e);
				reportStatus(101);// 未登陆不能重传
				retryable = false;
				busy.set(false);
				queue.log.warn("无登陆用户", e);
				return;
			}

			// The remote URL goes to the constructor; name and path both hold the local file, and
			// cancel passes the name to cancelUpload.
			adaptData = new TaskSnapshot(remotePath);// 上传成功后的URL
			adaptData.setName(adaptPath);// 本地文件
			adaptData.setMimeType(null);
			adaptData.setPath(adaptPath);

			// On the path from start the cached adapt was just deleted, so File.length gives 0 for
			// the missing file and 0 is the recorded size.
			long thFileSize = new File(adaptPath).length();
			adaptData.setDownloaded(thFileSize);

		}

		// Rebuild order: confirm the original still exists, delete any stale adapt, create it from
		// media's uri, then recount the cache size for that variant.
		if (!new File(adaptData.getPath()).exists()) { // 下载本地缩略图

			try {

				// checkFileExists has already reported 102 and cleared busy.
				if (!checkFileExists()) {
					return;
				}

				if (media.getType() == MediaType.VIDEO) {

					cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_ADAPT);
					cacheService.createThumbnail(media.getResourceId(), media.getUri(),
							MediaVariant.VIDEO_ADAPT);
					cacheService.recountCacheSize(MediaVariant.VIDEO_ADAPT);

				} else if (media.getType() == MediaType.PHOTO) {

					cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ADAPT);
					cacheService.createThumbnail(media.getResourceId(), media.getUri(),
							MediaVariant.ADAPT);
					cacheService.recountCacheSize(MediaVariant.ADAPT);

				}

			} catch (NotInitializedException e) {
				queue.log.error(e);
				reportStatus(101);// 未登陆不能重传
				retryable = false;
				busy.set(false);
				queue.log.warn("无登陆用户", e);
				return;
			} catch (ServiceException e) {
				// A failed rebuild ends the task without retry, and the cached variants are then
				// passed to deleteCacheFile.
				queue.log.error(e);
				reportStatus(104);// 下载本地缩略图失败
				retryable = false;
				busy.set(false);
				queue.log.warn("save thumbnail failed", e);

				// deleteRemoteFiles returns true whenever it does not throw, so both paths return
				// with the task ended.
				try {
					if (!deleteRemoteFiles()) {
						return;
					}
				} catch (NotInitializedException ex) {
					queue.log.error(ex);
					retryable = false;
					busy.set(false);
					queue.log.warn("无登陆用户", ex);
					return;
				}

				return;
			}

		}

		// Cancel is checked after the rebuild and before the transfer starts; a cancel during the
		// transfer goes through cancelUpload instead.
		if (cancelled.get()) {

			reportStatus(103);// 取消上传
			retryable = false;
			busy.set(false);

		} else { // 开始上传 效果图

			queue.log.debug("upload  adapt start adaptPath:" + adaptData.getName());

			// Each snapshot updates uploadStage; state 3 reports progress, 2 is only logged, 5
			// reports failure and leaves retryable true so the queue may retry, 6 reports 103
			// without retry, and 4 reports completion and chains the thumbnail stage. Other states
			// only move uploadStage.
			cloudStorage.uploadWithInlineCallback(adaptData, new SnapshotCallback() {
				@Override
				public void onSnapshotReady(TaskSnapshot snapshot) {

					final int uploadState = snapshot.getState();
					uploadStage = 210 + uploadState;

					if (uploadState == 3) {

						reportAdapt(snapshot.getProgress(), 2, snapshot.getTimestamp());
						queue.log.debug("upload  adapt " + snapshot.getProgress() + ":" + media.getUri());

					} else if (uploadState == 2) {

						queue.log.debug("upload adapt start:" + media.getUri() + "  size:"
								+ snapshot.getDownloaded());

					} else if (uploadState == 5) {

						reportAdapt(snapshot.getProgress(), 3, snapshot.getTimestamp());
						queue.log.debug(media.getUri() + " upload adapt failed:" + media.getUri());
						retryable = true;
						busy.set(false);

					} else if (uploadState == 6) {

						reportStatus(103);// 取消上传
						queue.log.debug("upload adapt abort:" + media.getUri());
						retryable = false;
						busy.set(false);

					} else if (uploadState == 4) {
						reportAdapt(snapshot.getProgress(), 4, snapshot.getTimestamp());
						queue.log.debug("upload  adapt completed:" + adaptData.getName());

						try {
							// busy stays set through the chain, so the queue keeps waiting until
							// the thumbnail stage reports its outcome.
							uploadThumbnail();
						} catch (NotInitializedException e) {
							reportAdapt(snapshot.getProgress(), 3, snapshot.getTimestamp());
							queue.log.debug(e);
							retryable = false;
							busy.set(false);
						}

					}
				}
			});

		}
	}

	/**
	 * Same steps as uploadAdapt for the thumbnail, with the '_158x158.jpg' suffix and uploadStage
	 * at 220 plus the state; its completion ends the task.
	 */
	final void uploadThumbnail() throws NotInitializedException {

		if (thumbnailData == null) {

			// 图片名字以及上传成功后的URL
			String thFileName = media.getResourceId();
			if (thFileName.lastIndexOf(".") > 0) {
				thFileName = thFileName.substring(0, thFileName.lastIndexOf("."));
			}
			thFileName = thFileName + "_158x158.jpg";
			String remotePath = OssStorageServiceImpl.getEndpoint()
					+ media.getBucketId() + File.separator + thFileName;

			String thumbnailPath;
			try {

				if (media.getType() == MediaType.VIDEO) {
					thumbnailPath = cacheService.getCacheFilePath(media.getResourceId(),
							(MediaVariant.VIDEO_THUMBNAIL));
				} else {
					thumbnailPath = cacheService.getCacheFilePath(media.getResourceId(),
							(MediaVariant.THUMBNAIL));
				}

			} catch (NotInitializedException e) {
				queue.log.error(e);
				reportStatus(101);// 未登陆不能重传
				retryable = false;
				busy.set(false);
				queue.log.warn("无登陆用户", e);
				return;
			}

			thumbnailData = new TaskSnapshot(remotePath);// 上传成功后的URL
			thumbnailData.setName(thumbnailPath);// 本地文件
			thumbnailData.setMimeType(null);
			thumbnailData.setPath(thumbnailPath);

			long thFileSize = new File(thumbnailPath).length();
			thumbnailData.setDownloaded(thFileSize);

		}

		if (!new File(thumbnailData.getPath()).exists()) { // 下载本地缩略图

			try {

				if (!checkFileExists()) {
					return;
				}
				if (media.getType() == MediaType.VIDEO) {

					cacheService.deleteCacheFile(media.getResourceId(),
							MediaVariant.VIDEO_THUMBNAIL);
					cacheService.createThumbnail(media.getResourceId(), media.getUri(),
							MediaVariant.VIDEO_THUMBNAIL);
					cacheService.recountCacheSize(MediaVariant.VIDEO_THUMBNAIL);

				} else if (media.getType() == MediaType.PHOTO) {

					cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.THUMBNAIL);
					cacheService.createThumbnail(media.getResourceId(), media.getUri(),
							MediaVariant.THUMBNAIL);
					cacheService.recountCacheSize(MediaVariant.THUMBNAIL);

				}

			} catch (NotInitializedException e) {
				queue.log.error(e);
				reportStatus(101);// 未登陆不能重传
				retryable = false;
				busy.set(false);
				queue.log.warn("无登陆用户", e);
				return;
			} catch (ServiceException e) {
				queue.log.error(e);
				reportStatus(104);// 下载本地缩略图失败
				retryable = false;
				busy.set(false);
				queue.log.warn("save thumbnail failed", e);

				try {
					if (!deleteRemoteFiles()) {
						return;
					}
				} catch (NotInitializedException ex) {
					queue.log.error(e);
					reportStatus(101);// 未登陆不能重传
					retryable = false;
					busy.set(false);
					queue.log.warn("无登陆用户", e);
					return;
				}

				return;
			}

		}

		if (cancelled.get()) {

			reportStatus(103);// 取消上传
			retryable = false;
			busy.set(false);

		} else { // 开始上传 缩略图

			queue.log.debug("upload  thumbnail start thumbnailPath:" + thumbnailData.getName());

			cloudStorage.uploadWithInlineCallback(thumbnailData, new SnapshotCallback() {

				@Override
				public void onSnapshotReady(TaskSnapshot snapshot) {

					final int uploadState = snapshot.getState();
					uploadStage = 220 + uploadState;

					if (uploadState == 3) { // 进行中

						reportThumbnail(snapshot.getProgress(), 2, snapshot.getTimestamp());
						queue.log.debug("upload  thumbnail " + snapshot.getProgress() + ":"
								+ media.getUri());

					} else if (uploadState == 2) {

						queue.log.debug("upload thumbnail start:" + media.getUri() + "  size:"
								+ snapshot.getDownloaded());

					} else if (uploadState == 5) {// 失败

						reportThumbnail(snapshot.getProgress(), 3, snapshot.getTimestamp());
						queue.log.debug(media.getUri() + " upload thumbnail failed:" + media.getUri());
						retryable = true;
						busy.set(false);

					} else if (uploadState == 6) {// 中止

						reportStatus(103);// 取消上传
						queue.log.debug("upload thumbnail abort:" + media.getUri());
						retryable = false;
						busy.set(false);

					} else if (uploadState == 4) {// 完成
						reportThumbnail(snapshot.getProgress(), 4, snapshot.getTimestamp());
						queue.log.debug("upload thumbnail completed:" + media.getUri());

						try {

							// On completion the cached original is deleted and both derived
							// variants are marked uploaded; retryable false then makes the queue
							// drop the head as done.
							if (media.getType() == MediaType.PHOTO) {
								cacheService.deleteCacheFile(media.getResourceId(),
										MediaVariant.ORIGINAL);
								cacheService.setCacheFileUploaded(media.getResourceId(),
										MediaVariant.ADAPT, true);
								cacheService.setCacheFileUploaded(media.getResourceId(),
										MediaVariant.THUMBNAIL, true);
							} else if (media.getType() == MediaType.VIDEO) {
								cacheService.deleteCacheFile(media.getResourceId(),
										MediaVariant.VIDEO);
								cacheService.setCacheFileUploaded(media.getResourceId(),
										MediaVariant.VIDEO_ADAPT, true);
								cacheService.setCacheFileUploaded(media.getResourceId(),
										MediaVariant.VIDEO_THUMBNAIL, true);
							}

							retryable = false;
							busy.set(false);
						} catch (NotInitializedException e) {
							reportThumbnail(snapshot.getProgress(), 3, snapshot.getTimestamp());
							queue.log.debug(e);
							retryable = false;
							busy.set(false);
						}

					}
				}
			});

		}
	}

	/**
	 * Removes the three cached variants of this item through cacheService; it returns true
	 * whenever it does not throw.
	 */
	private boolean deleteRemoteFiles() throws NotInitializedException {

		if (media.getType() == MediaType.VIDEO) {

			cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO);
			cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_ADAPT);
			cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_THUMBNAIL);

		} else if (media.getType() == MediaType.PHOTO) {

			cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ORIGINAL);
			cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ADAPT);
			cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.THUMBNAIL);

		}

		return true;
	}

	/**
	 * When media's uri no longer names an existing file, reports 102, ends the task without retry,
	 * deletes the cached variants and returns false.
	 */
	private boolean checkFileExists() throws NotInitializedException {

		boolean res = true;

		if (!new File(media.getUri()).exists()) { // 该文件不存在
			reportStatus(102);// 原图不存在
			retryable = false;
			busy.set(false);

			if (media.getType() == MediaType.VIDEO) {

				cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO);
				cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_ADAPT);
				cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_THUMBNAIL);

			} else if (media.getType() == MediaType.PHOTO) {

				cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ORIGINAL);
				cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ADAPT);
				cacheService.deleteCacheFile(media.getResourceId(), MediaVariant.THUMBNAIL);

			}

			res = false;
		}

		return res;

	}

	/**
	 * Each report method sends a new Media built from media over one callback channel: original
	 * progress over onTransferError, adapt over onProgress, thumbnail over onTransferSuccess and
	 * plain states over onStateChanged.
	 */
	final void reportOriginal(int progress, int state, long reserve) {
		callback.onTransferError(new Media(media), progress, state, reserve);
	}

	final void reportAdapt(int progress, int state, long reserve) {

		callback.onProgress(new Media(media), progress, state, reserve);

	}

	final void reportThumbnail(int progress, int state, long reserve) {

		callback.onTransferSuccess(new Media(media), progress, state, reserve);

	}

	final void reportStatus(int state) {

		// A null media is sent on as null.
		callback.onStateChanged(media == null ? null : new Media(media), state);

	}

}
