/*
 * Uploads one camera media item after making sure its adapted and original images are cached
 * locally. Videos skip the cache work. For an image the ImageProcessor already caches, a missing
 * adapt file and then a missing original file are each queued for download, and their callbacks
 * continue the chain. Once the files are ready and the item is uploadable, onFinished picks the
 * next step from the stored sync status, in the order thumbnail, media info, together-album,
 * adapt, original, finish.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.camera.DownloadCallback;
import com.garteto.camera.camera.ImageProcessor;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.impl.NotInitializedException;
import com.sysalin.core.SysaLinManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class UploadCameraMediaTask extends BaseMediaUploadTask {

	/**
	 * Looked up once in the constructor; gives the local cache path for each variant of the
	 * media's resource.
	 */
	private StorageCacheService storageCache;

	private Logger logger;

	public UploadCameraMediaTask(Media media, TransferListener listener,
			AtomicBoolean syncFlag) {
		super(media, listener, syncFlag);
		storageCache = (StorageCacheService) SysaLinManager.getInstance().getService(
				"STORAGE_CACHE_SERVICE");
		logger = Logger.getLogger("UploadCameraMediaTask");
	}

	@Override
	public void execute() {
		if (loadMedia()) {
			fetchLocation();
		}
	}

	private void fetchLocation() {
		// Videos need no cached image variants, so they go straight to the upload check.
		if (media.getType() == MediaType.VIDEO) {
			if (checkUploadable()) {
				onFinished();
			}
			return;
		}
		final String mediaId = media.getId();
		try {
			final File adaptImgFile = new File(storageCache.getCacheFilePath(
					media.getResourceId(), MediaVariant.ADAPT));
			final ImageProcessor imgPro = ImageProcessor.getInstance();
			// An image the processor has not cached skips both downloads and goes straight to the
			// upload check.
			if (imgPro.isImageCached(mediaId)) {
				if (!adaptImgFile.exists()) {
					DownloadCallback callback = new DownloadCallback() {
						@Override
						public void onTaskComplete(String imageId,
								MediaVariant variant, File file) {
							fetchMetadata();
						}
					};
					imgPro.queueTask(mediaId, MediaVariant.ADAPT, callback);
					// fetchMetadata then runs from the download callback rather than inline.
					return;
				} else {
					fetchMetadata();
				}
			} else {
				if (checkUploadable()) {
					onFinished();
				}
			}

		} catch (NotInitializedException e) {
			e.printStackTrace();
			// No signed-in user: ends the run, not retryable, as the other steps do.
			notifyStatus(101);
			retryable = false;
			running.set(false);
		}
	}

	/**
	 * Queues a download of the original variant when its cache file is missing, then runs the
	 * upload check and onFinished, either from the callback or inline.
	 */
	final void fetchMetadata() {
		try {
			final File originalImageFile = new File(
					storageCache.getCacheFilePath(media.getResourceId(),
							MediaVariant.ORIGINAL));
			if (!originalImageFile.exists()) {
				final ImageProcessor imgPro = ImageProcessor.getInstance();
				final String mediaId = media.getId();
				DownloadCallback callback = new DownloadCallback() {
					@Override
					public void onTaskComplete(String imageId,
							MediaVariant variant, File file) {
						// The callback runs the check whatever file or variant it receives.
						if (checkUploadable()) {
							onFinished();
						}
					}
				};
				imgPro.queueTask(mediaId, MediaVariant.ORIGINAL, callback);
			} else {
				if (checkUploadable()) {
					onFinished();
				}
			}
		} catch (NotInitializedException e) {
			e.printStackTrace();
			// No signed-in user: ends the run, not retryable, as the other steps do.
			notifyStatus(101);
			retryable = false;
			running.set(false);
		}

	}

	@Override
	protected void onFinished() {
		int syncUploadStatus = media.getSyncUploadStatus();
		if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_FILE_COMPLETED) {
			logger.debug("上传原图成功，结束上传");
			finishUpload();
		} else if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_ADAPT_COMPLETED) {
			logger.debug("上传适配图成功，上传原图");
			uploadOriginal();
		} else if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_THUMBNAIL_COMPLETED) {
			logger.debug("上传缩略图成功，上传图片信息");
			uploadMediaInfo();
		} else if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_INFO_COMPLETED) {
			logger.debug("上传图片信息成功，提交到一起拍相册");
			addToTogetherAlbum();
		} else if (syncUploadStatus == SyncUploadStatus.SYNC_ADD_TO_TOGETHER_ALBUM_COMPLETED
				|| syncUploadStatus == SyncUploadStatus.SYNC_NO_TO_TOGETHER_ALBUM) {
			logger.debug("提交到一起拍相册成功，上传适配图");
			uploadAdapt();
		} else {
			logger.debug("上传缩略图");
			// Any status not listed starts with the thumbnail. Example: THUMBNAIL_COMPLETED leads
			// to uploadMediaInfo, then INFO_COMPLETED to addToTogetherAlbum.
			uploadThumbnail();
		}
	}
}
