/*
 * Reads photos and videos from the Android MediaStore into Media objects, wraps them as labelled
 * album items or a camera-roll summary, and builds configured image loaders plus formatting,
 * copying and cache-key helpers. The query methods share one pattern: they build a selection from
 * path prefixes and size or date filters, walk the cursor newest first, skip rows whose file is
 * gone, fill a Media marked as an un-uploaded system file, and close the cursor in a finally
 * block. queryAllMedia merges the image and video queries and re-sorts them oldest first. Login,
 * sync and download checks read services from the shared SysaLinManager registry.
 */
package com.garteto.camera.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.lru.ImageCacheParams;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.lru.MediaThumbnailWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class AlbumUtil {
	public static final boolean isUserLoggedIn() {
		// The user service is looked up by name in the SysaLinManager registry on every call;
		// signed in means getCurrentUser returned a non-null object.
		UserService userService = (UserService) com.sysalin.core.SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		Object user = userService.getCurrentUser();
		return user != null;
	}

	/**
	 * The cloud sync can be asked for: the services are up and a user is signed in.
	 */
	public static final boolean isSyncAvailable() {
		// The && short-circuits, so the user service is only looked up once the manager reports it
		// is ready.
		return com.sysalin.core.SysaLinManager.getInstance().isReady() && isUserLoggedIn();
	}

	/**
	 * A media is a download media when the transfer service's download queue holds an entry for it.
	 */
	public static final boolean isDownloadMedia(Media media) {
		// A null media, or one without an id, never counts, so the comparison below never calls
		// equals on a null id.
		if (media == null || media.getId() == null) {
			return false;
		}
		com.garteto.camera.service.TransferService transferService = (com.garteto.camera.service.TransferService) com.sysalin.core.SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
		// A missing transfer service and a null queue both fall through to false; otherwise the
		// queue is scanned in order and the first entry whose media id equals this id returns
		// true.
		List<com.garteto.camera.domain.DownloadMedia> downloads = transferService == null ? null : transferService.getDownloadMedias();
		if (downloads != null) {
			for (com.garteto.camera.domain.DownloadMedia download : downloads) {
				if (media.getId().equals(download.getMediaId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A cloud loader with its own "fetcher" cache.
	 */
	public static final ImageCloudFetcher createImageFetcher(Context context, FragmentManager fm) {
		return createImageLoader(context, fm, "fetcher");
	}

	/**
	 * Shared builder for the cloud loaders: dir names the cache, the memory cache percent is set
	 * to 0.25, the generic default image shows while loading, and the cache is attached through
	 * the fragment manager.
	 */
	static final ImageCloudFetcher createImageLoader(Context context, FragmentManager fm, String dir) {
		ImageCacheParams cacheParams = new ImageCacheParams(context, dir);
		cacheParams.setMemCacheSizePercent(0.25f);

		ImageCloudFetcher imageFetcher = new ImageCloudFetcher(context);
		imageFetcher.setLoadingImage(R.drawable.image_default);
		imageFetcher.setImageCache(fm, cacheParams);
		return imageFetcher;
	}

	/**
	 * Uses the same "timeline" cache name as createRecentTimelineLoader, so loaders from these two
	 * methods name the same cache.
	 */
	public static final ImageCloudFetcher createTimelineLoader(Context context, FragmentManager fm) {
		return createImageLoader(context, fm, "timeline");
	}

	public static final ImageCloudFetcher createRecentTimelineLoader(Context context, FragmentManager fm) {
		return createImageLoader(context, fm, "timeline");
	}

	public static final ImageCloudFetcher createTogetherLoader(Context context, FragmentManager fm) {
		return createImageLoader(context, fm, "together");
	}

	/**
	 * "user" is also the cache name that createPortraitLoader uses.
	 */
	public static final ImageCloudFetcher createUserLoader(Context context, FragmentManager fm) {
		return createImageLoader(context, fm, "user");
	}

	/**
	 * Unlike the cloud loaders, this file-based worker initialises its disk cache on creation and
	 * shows the default portrait while loading; it shares the "user" cache name with
	 * createUserLoader.
	 */
	public static final FileImageWorker createPortraitLoader(Context context, FragmentManager fm) {
		ImageCacheParams cacheParams = new ImageCacheParams(context, "user");
		cacheParams.setMemCacheSizePercent(0.25f);
		cacheParams.setInitDiskCacheOnCreate(true);

		FileImageWorker imageFetcher = new FileImageWorker(context);
		imageFetcher.setLoadingImage(R.drawable.friends_default_portrait);
		imageFetcher.setImageCache(fm, cacheParams);
		return imageFetcher;
	}

	/**
	 * Worker for local media thumbnails with its own "systemthumbs" cache; the disk cache is
	 * initialised on creation and the generic default image shows while loading.
	 */
	public static final MediaThumbnailWorker createSystemThumbLoader(Context context, FragmentManager fm) {
		ImageCacheParams cacheParams = new ImageCacheParams(context, "systemthumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		cacheParams.setInitDiskCacheOnCreate(true);

		MediaThumbnailWorker imageFetcher = new MediaThumbnailWorker(context);
		imageFetcher.setLoadingImage(R.drawable.image_default);
		imageFetcher.setImageCache(fm, cacheParams);
		return imageFetcher;
	}

	/**
	 * Returns external images with a size above zero whose path starts with one of the given
	 * prefixes, newest taken first. A null or empty path list drops the prefix filter, so every
	 * such image is returned.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static final List<Media> queryImageMedia(Context context, List<String> paths) {
		String[] projection = null;
		// WIDTH and HEIGHT are projected only from Jelly Bean on; older systems get the dimensions
		// from the file further down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT };
		} else {
			projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.ORIENTATION };
		}
		List<String> conditions = new ArrayList<String>();
		// Each prefix becomes a LIKE clause. For example, paths /a and /b give "(_data like '/a%'
		// or _data like '/b%') and ", which is then placed in front of "_size > 0".
		if (paths != null && paths.size() > 0) {
			for (String path : paths) {
				String item = "_data like '" + path + "%'";
				conditions.add(item);
			}
		}
		String clause = "";
		if (conditions.size() > 0) {
			clause = TextUtils.join(" or ", conditions.toArray());
			if (!StringUtil.isBlank(clause)) {
				clause = "(" + clause + ") and ";
			}
		}
		// Sorting by DATE_TAKEN descending puts the newest image first in the returned list.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, clause + MediaStore.Images.ImageColumns.SIZE + " > 0", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
		List<Media> images = new ArrayList<Media>();
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Column indexes are resolved once before the loop because every row shares
					// the same projection.
					int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					int dateColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
					int latitudeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
					int longitudeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);
					int idataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					int isizeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
					int iorientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
					do {
						Media photo = new Media();
						int media_id = cursor.getInt(idColumn);
						long datetaken = cursor.getLong(dateColumn);
						double lat = cursor.getDouble(latitudeColumn);
						double lng = cursor.getDouble(longitudeColumn);
						String url = cursor.getString(idataColumn);
						// some device's file deleted, but the media item still in the mediaStore database
						if (!StringUtil.isBlank(url)) {
							File imgFile = new File(url);
							if (imgFile == null || !imgFile.exists()) {
								continue;
							}
						}
						long size = cursor.getLong(isizeColumn);
						int orientation = cursor.getInt(iorientationColumn);

						int width = 0;
						int height = 0;
						// Above ICS MR1 means Jelly Bean and later, which matches the projection
						// test above, so the WIDTH and HEIGHT columns exist whenever they are read
						// here.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							int iwidthColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
							int iheightColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
							width = cursor.getInt(iwidthColumn);
							height = cursor.getInt(iheightColumn);
						} else {
							// With inJustDecodeBounds set, only the image bounds are read and no
							// bitmap is allocated; outWidth and outHeight are -1 if the file
							// cannot be decoded.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(url, options);
							width = options.outWidth;
							height = options.outHeight;
						}

						// Each row becomes a PHOTO whose uri and local source uri are both the
						// file path. It is marked as a system file with upload initialised and
						// with backup as its create source.
						photo.setMediaStore_id(media_id);
						photo.setLatitude(lat);
						photo.setLongitude(lng);
						photo.setType(MediaType.PHOTO);
						photo.setCreateTime(datetaken);
						photo.setOriginalFileSize(size);
						photo.setLocal_source_uri(url);
						photo.setUri(url);
						photo.setOrientation(orientation);
						photo.setOriginalFileHeight(height);
						photo.setOriginalFileWidth(width);
						photo.setStatus(SyncStatus.SYSTEM_FILE);
						photo.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
						photo.setCreateSource(Media.MEDIA_CREATESOURCE_BACKUP);

						org.apache.log4j.Logger.getLogger("AlbumUtil").debug("url:" + url + "     dateTaken:" + "'" + datetaken);

						images.add(photo);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			// Closing in the finally block releases the cursor even if building a Media throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return images;
	}

	/**
	 * Returns the files-table id of the row whose DATA equals the path exactly, with the path
	 * passed as a bound argument. Only the first match is read, and the result is 0 when the
	 * cursor is null or nothing matches.
	 */
	public static final int getMediaIdByPath(Context context, String sourceUri) {
		int mediaId = 0;
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = { MediaStore.Files.FileColumns._ID };
		org.apache.log4j.Logger.getLogger("AlbumUtil").debug("Local_source_uri:" + sourceUri);
		String SELECTION = MediaStore.Files.FileColumns.DATA + "=?";
		// String.valueOf turns a null path into the text "null", and that text is what gets
		// queried.
		Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection, SELECTION, new String[] { String.valueOf(sourceUri) }, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				mediaId = cursor.getInt(0);
			}
			cursor.close();
		}
		return mediaId;
	}

	/**
	 * Works like queryImageMedia but is limited to the DCIM folder and to images whose DATE_TAKEN,
	 * in milliseconds, is at least millisTime; it fills the same Media fields.
	 */
	public static final List<Media> queryRecentImages(Context context, long millisTime) {
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

		String[] projection = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT };
		} else {
			projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.ORIENTATION };
		}
		// For example, millisTime 1000 gives the selection "_data like '<dcim>%' and _size > 0 and
		// datetaken >= 1000", with rows returned newest first.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like '" + dcim + "%' " + " and " + MediaStore.Images.ImageColumns.SIZE + " > 0" + " and " + MediaStore.Images.ImageColumns.DATE_TAKEN + " >= " + millisTime, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
		List<Media> images = new ArrayList<Media>();
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					int dateColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
					int latitudeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
					int longitudeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);
					int idataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					int isizeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
					int iorientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
					do {
						Media photo = new Media();
						int media_id = cursor.getInt(idColumn);
						long datetaken = cursor.getLong(dateColumn);
						double lat = cursor.getDouble(latitudeColumn);
						double lng = cursor.getDouble(longitudeColumn);
						String url = cursor.getString(idataColumn);
						// some device's file deleted, but the media item still in the mediaStore database
						if (!StringUtil.isBlank(url)) {
							File imgFile = new File(url);
							if (imgFile == null || !imgFile.exists()) {
								continue;
							}
						}

						long size = cursor.getLong(isizeColumn);
						int width = 0;
						int height = 0;
						// Dimensions come from the columns on Jelly Bean and later, and from
						// decoding the file bounds before that.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							int iwidthColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
							int iheightColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
							width = cursor.getInt(iwidthColumn);
							height = cursor.getInt(iheightColumn);
						} else {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(url, options);
							width = options.outWidth;
							height = options.outHeight;
						}
						int orientation = cursor.getInt(iorientationColumn);

						photo.setMediaStore_id(media_id);
						photo.setLatitude(lat);
						photo.setLongitude(lng);
						photo.setType(MediaType.PHOTO);
						photo.setCreateTime(datetaken);
						photo.setOriginalFileSize(size);
						photo.setLocal_source_uri(url);
						photo.setUri(url);
						photo.setOrientation(orientation);
						photo.setOriginalFileHeight(height);
						photo.setOriginalFileWidth(width);
						photo.setStatus(SyncStatus.SYSTEM_FILE);
						photo.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
						photo.setCreateSource(Media.MEDIA_CREATESOURCE_BACKUP);
						
						org.apache.log4j.Logger.getLogger("AlbumUtil").debug("url:" + url + "     dateTaken:" + "'" + datetaken);

						images.add(photo);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return images;
	}

	/**
	 * Returns DCIM videos taken at or after millisTime, newest first. Unlike the image queries, it
	 * reads no width, height or orientation.
	 */
	public static final List<Media> queryRecentVideos(Context context, long millisTime) {
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		String[] projection = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.LATITUDE, MediaStore.Video.VideoColumns.LONGITUDE, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION };
		List<Media> videos = new ArrayList<Media>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like '" + dcim + "%'" + " and " + MediaStore.Video.VideoColumns.SIZE + " > 0" + " and " + MediaStore.Video.VideoColumns.DATE_TAKEN + " >= " + millisTime, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " desc");
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
					int dateColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
					int latitudeColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE);
					int longitudeColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE);
					int idataColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
					int isizeColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
					int iDurationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
					do {
						Media video = new Media();
						int media_id = cursor.getInt(idColumn);
						long datetaken = cursor.getLong(dateColumn);
						double lat = cursor.getDouble(latitudeColumn);
						double lng = cursor.getDouble(longitudeColumn);
						String url = cursor.getString(idataColumn);
						// some device's file deleted, but the media item still in the mediaStore database
						if (!StringUtil.isBlank(url)) {
							File imgFile = new File(url);
							if (imgFile == null || !imgFile.exists()) {
								continue;
							}
						}

						long size = cursor.getLong(isizeColumn);
						// MediaStore durations are in milliseconds and are truncated to whole
						// seconds here (65432 becomes 65), which is the unit formatDuration
						// expects.
						long duration = cursor.getLong(iDurationColumn) / 1000;

						video.setMediaStore_id(media_id);
						video.setLatitude(lat);
						video.setLongitude(lng);
						video.setType(MediaType.VIDEO);
						video.setCreateTime(datetaken);
						video.setOriginalFileSize(size);
						video.setLocal_source_uri(url);
						video.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
						video.setCreateSource(Media.MEDIA_CREATESOURCE_BACKUP);
						video.setUri(url);
						video.setDuration(duration);
						video.setStatus(SyncStatus.SYSTEM_FILE);
						videos.add(video);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videos;
	}

	/**
	 * Wraps DCIM images only, newest first, labelling each item "-3"; that is the same id
	 * getCameraRollAlbum gives the camera roll album.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static final List<MediaItem> getDcimImageAlbums(Context context) {
		List<MediaItem> resultList = new ArrayList<MediaItem>();
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		List<String> paths = new ArrayList<String>();
		paths.add(dcim);
		List<Media> images = queryImageMedia(context, paths);

		for (Media image : images) {
			MediaItem item = new MediaItem();
			item.setMedia(image);
			item.setLabel("-3");
			resultList.add(item);
		}
		return resultList;
	}

	/**
	 * Video counterpart of queryImageMedia: the same prefix clause, size filter and newest-first
	 * order, but it stores duration instead of dimensions and orientation.
	 */
	public static final List<Media> queryVideoMedia(Context context, List<String> paths) {
		List<Media> videos = new ArrayList<Media>();
		String[] projection = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.LATITUDE, MediaStore.Video.VideoColumns.LONGITUDE, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION };
		List<String> conditions = new ArrayList<String>();
		if (paths != null && paths.size() > 0) {
			for (String path : paths) {
				String item = "_data like '" + path + "%'";
				conditions.add(item);
			}
		}
		String clause = "";
		if (conditions.size() > 0) {
			clause = TextUtils.join(" or ", conditions.toArray());
			if (!StringUtil.isBlank(clause)) {
				clause = "(" + clause + ") and ";
			}
		}
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, clause + MediaStore.Video.VideoColumns.SIZE + " > 0 ",
				null, MediaStore.Video.VideoColumns.DATE_TAKEN + " desc");
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
					int dateColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
					int latitudeColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE);
					int longitudeColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE);
					int idataColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
					int isizeColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
					int iDurationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
					do {
						Media video = new Media();
						int media_id = cursor.getInt(idColumn);
						long datetaken = cursor.getLong(dateColumn);
						double lat = cursor.getDouble(latitudeColumn);
						double lng = cursor.getDouble(longitudeColumn);
						String url = cursor.getString(idataColumn);

						// some device's file deleted, but the media item still in the mediaStore database
						if (!StringUtil.isBlank(url)) {
							File imgFile = new File(url);
							if (imgFile == null || !imgFile.exists()) {
								continue;
							}
						}
						long size = cursor.getLong(isizeColumn);
						// The millisecond duration is truncated to seconds, e.g. 1999 becomes 1.
						long duration = cursor.getLong(iDurationColumn) / 1000;

						video.setMediaStore_id(media_id);
						video.setLatitude(lat);
						video.setLongitude(lng);
						video.setType(MediaType.VIDEO);
						video.setCreateTime(datetaken);
						video.setOriginalFileSize(size);
						video.setLocal_source_uri(url);
						video.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
						video.setCreateSource(Media.MEDIA_CREATESOURCE_BACKUP);
						video.setUri(url);
						video.setDuration(duration);
						video.setStatus(SyncStatus.SYSTEM_FILE);
						videos.add(video);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videos;
	}

	/**
	 * Label "-5" tags images and videos together from the TelrotoImport folder at the external
	 * storage root.
	 */
	public static final List<MediaItem> getImportAlbums(Context context) {
		List<MediaItem> resultList = new ArrayList<MediaItem>();
		String dcim = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TelrotoImport";
		List<String> paths = new ArrayList<String>();
		paths.add(dcim);

		// Images and videos arrive merged and ordered oldest first by queryAllMedia.
		List<Media> medias = queryAllMedia(context, paths);
		for (Media media : medias) {
			MediaItem item = new MediaItem();
			item.setMedia(media);
			item.setLabel("-5");
			resultList.add(item);
		}

		return resultList;
	}

	/**
	 * Wraps DCIM images and videos, merged oldest first, with the same "-3" label as
	 * getDcimImageAlbums, whose list holds images only in newest-first order.
	 */
	public static final List<MediaItem> getDcimAlbums(Context context) {
		List<MediaItem> resultList = new ArrayList<MediaItem>();
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		List<String> paths = new ArrayList<String>();
		paths.add(dcim);

		List<Media> medias = queryAllMedia(context, paths);
		for (Media media : medias) {
			MediaItem item = new MediaItem();
			item.setMedia(media);
			item.setLabel("-3");
			resultList.add(item);
		}

		return resultList;
	}
	

	/**
	 * Runs the image and video queries with the same prefixes and appends the videos after the
	 * photos. It then sorts everything by create time ascending, so the result is oldest first
	 * even though each query returns newest first.
	 */
	public static final List<Media> queryAllMedia(Context context, List<String> paths) {
		List<Media> medias = new ArrayList<Media>();
		List<Media> photos = queryImageMedia(context, paths);
		List<Media> videos = queryVideoMedia(context, paths);
		medias.addAll(photos);
		medias.addAll(videos);
		// The comparator uses < and > rather than a subtraction cast to int, so large time
		// differences cannot overflow. Collections.sort is stable, so a photo and a video with
		// equal times keep the photo first.
		Collections.sort(medias, new Comparator<Media>() {
			@Override
			public int compare(Media m1, Media m2) {
				long t1 = m1.getCreateTime();
				long t2 = m2.getCreateTime();
				return t1 < t2 ? -1 : (t1 > t2 ? 1 : 0);
			}
		});
		return medias;
	}

	/**
	 * Summarises the DCIM camera roll as an Album with id "-3". The count is the number of photo
	 * rows plus video rows with a size above zero, and the thumbnail is the newer of the newest
	 * photo and the newest video.
	 */
	public static final Album getCameraRollAlbum(Context context) {
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		String[] imagesProjection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagesProjection, "_data  like '" + dcim + "%' and  _size > 0", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
		Media firstPhoto = null;
		int photoCount = 0;
		try {
			if (cursor != null) {
				// The count comes straight from the cursor's row count, without the file-existence
				// check that the list queries make.
				photoCount = cursor.getCount();
				// Only the first row, the newest photo, is read; it becomes the thumbnail
				// candidate.
				if (cursor.moveToFirst()) {
					int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
					int imediaID = cursor.getInt(idColumn);
					String imediaPath = cursor.getString(dataColumn);
					long dateTaken = cursor.getLong(dateTakenColumn);
					firstPhoto = new Media();
					firstPhoto.setMediaStore_id(imediaID);
					firstPhoto.setLocal_source_uri(imediaPath);
					firstPhoto.setCreateTime(dateTaken);
					firstPhoto.setType(MediaType.PHOTO);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		String[] videoProjection = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_TAKEN };
		cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, "_data  like '" + dcim + "%' and  _size > 0", null, MediaStore.Video.VideoColumns.DATE_TAKEN + " desc");
		Media firstVideo = null;
		int videoCount = 0;
		try {
			if (cursor != null) {
				videoCount = cursor.getCount();
				if (cursor.moveToFirst()) {
					int idColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
					int dataColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
					int dateTakenColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
					int imediaID = cursor.getInt(idColumn);
					String imediaPath = cursor.getString(dataColumn);
					long dateTaken = cursor.getLong(dateTakenColumn);
					firstVideo = new Media();
					firstVideo.setMediaStore_id(imediaID);
					firstVideo.setLocal_source_uri(imediaPath);
					firstVideo.setCreateTime(dateTaken);
					firstVideo.setType(MediaType.VIDEO);
					// the newest of the first photo and the first video becomes the album thumbnail
					if (firstPhoto == null || (firstPhoto != null && firstVideo.getCreateTime() > firstPhoto.getCreateTime())) {
						// When the times are equal the photo is kept; when there is no photo, the
						// video is used.
						firstPhoto = firstVideo;
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		int totalCount = photoCount + videoCount;
		Album cameraRollAlbum = new Album();
		cameraRollAlbum.setId("-3");
		cameraRollAlbum.setTitle(context.getResources().getString(R.string.gallery_camera_roll));
		cameraRollAlbum.setMeidaCount(totalCount);
		// The thumbnail is null when neither query returned a row.
		cameraRollAlbum.setThumbilMeida(firstPhoto);
		return cameraRollAlbum;
	}

	/**
	 * Formats a length in seconds as two-digit minutes and seconds, adding an unpadded hour field
	 * once there is at least one hour: 3725 gives "1:02:05" and 125 gives "02:05". The long is
	 * cast to int first.
	 */
	public static final String formatDuration(long duration) {
		int totalSeconds = (int) duration;
		int secs = totalSeconds % 60;
		int min = totalSeconds / 60 % 60;
		int hour = totalSeconds / (60 * 60);
		StringBuilder formatBuilder = new StringBuilder();
		formatBuilder.setLength(0);
		// The default locale decides which digits the formatter writes.
		Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
		String formatText = "";
		if (hour > 0) {
			formatText = formatter.format("%d:%02d:%02d", hour, min, secs).toString();
		} else {
			formatText = formatter.format("%02d:%02d", min, secs).toString();
		}
		formatter.close();
		return formatText;
	}

	/**
	 * Picks the unit from how many times 1024 fits, computed as log10(size)/log10(1024) truncated,
	 * and prints the value with grouping and at most one decimal. For example, 1536 gives group 1
	 * and "1.5 KB", and 500 gives "500 B". Zero or negative sizes return "0" with no unit, which
	 * also keeps log10 away from non-positive input.
	 */
	public static final String formatFileSize(long size) {
		if (size <= 0) {
			return "0";
		}
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Copies the source file's bytes into the destination through file channels, creating or
	 * truncating the destination. An IOException from opening either file propagates, and the
	 * input is closed if it was already opened.
	 */
	public static final void copyFile(File sourceFile, File desFile) throws IOException {
		FileInputStream inStream = new FileInputStream(sourceFile);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(desFile);
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			// Bytes are transferred from position 0 for the channel's size at the moment of the
			// call.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			// The nested finally closes the output stream even when closing the input throws;
			// outStream is still null if opening the destination failed.
			try {
				inStream.close();
			} finally {
				if (outStream != null) {
					outStream.close();
				}
			}
		}
	}

	/**
	 * If the list has scrolled to position 50 or beyond, it jumps back to position 50. It then
	 * posts a garbage-collection request that runs on the view's UI thread 100 ms later. A null
	 * list does nothing.
	 */
	public static final void limitListPosition(AbsListView list) {
		if (list != null) {
			if (list.getFirstVisiblePosition() >= 50) {
				list.setSelection(50);
			}
			list.postDelayed(new Runnable() {
				@Override
				public void run() {
					System.gc();
				}
			}, 100);
		}
	}

	/**
	 * Builds the key from the MediaStore id, type and orientation. For example, id 42, type 10 and
	 * orientation 90 give "media_42_10_90", so the same id with another orientation yields a
	 * different key.
	 */
	public static final String buildMediaKey(Media media) {
		return "media_" + media.getMediaStore_id() + "_" + media.getType() + "_" + media.getOrientation();
	}

	/**
	 * Builds the key from the resource id, bucket id and a variant code. Type 20 selects the video
	 * thumbnail variant; every other type, including 10, keeps the plain thumbnail variant. Unlike
	 * buildMediaKey, it does not use the MediaStore id.
	 */
	public static final String buildThumbnailKey(Media media) {
		MediaVariant variant = MediaVariant.THUMBNAIL;
		int mediaType = media.getType();
		if (mediaType == 20) {
			variant = MediaVariant.VIDEO_THUMBNAIL;
		} else if (mediaType == 10) {
			variant = MediaVariant.THUMBNAIL;
		}
		return "media_" + media.getResourceId() + "_" + media.getBucketId() + "_" + variant.getCode();
	}
}
