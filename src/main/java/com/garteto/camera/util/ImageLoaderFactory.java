package com.garteto.camera.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.lru.ImageCacheParams;
import com.garteto.camera.lru.ImageLoader;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screens and the sync module call that AlbumUtil has no twin for: the cloud loaders
 * they hold as lru.ImageLoader, the card roots and the media-file checks. The loaders are set up
 * as AlbumUtil's: the dir names the cache, a quarter of the memory goes to it.
 */
public class ImageLoaderFactory {

	private static ImageLoader build(Context context, FragmentManager fm, String dir, int loadingImage) {
		ImageCacheParams cacheParams = new ImageCacheParams(context, dir);
		cacheParams.setMemCacheSizePercent(0.25f);

		ImageLoader loader = new ImageLoader(context);
		loader.setLoadingImage(loadingImage);
		loader.setImageCache(fm, cacheParams);
		return loader;
	}

	/** Photos and thumbnails of the cloud, in the "timeline" cache. */
	public static ImageLoader createImageLoader(Context context, FragmentManager fm) {
		return build(context, fm, "timeline", R.drawable.image_default);
	}

	/** Users' portraits, in the "user" cache, the default portrait while loading. */
	public static ImageLoader createAvatarLoader(Context context, FragmentManager fm) {
		return build(context, fm, "user", R.drawable.friends_default_portrait);
	}

	/**
	 * The roots of the mounted cards: the main one first, then those listed in SECONDARY_STORAGE
	 * that exist.
	 */
	public static List<String> getSdcardPaths() {
		List<String> paths = new ArrayList<String>();
		paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			for (String path : secondary.split(File.pathSeparator)) {
				if (!paths.contains(path) && new File(path).isDirectory()) {
					paths.add(path);
				}
			}
		}
		return paths;
	}

	/** True when the file name's extension is that of an image or a video. */
	public static boolean isMediaFile(String path) {
		String type = URLConnection.guessContentTypeFromName(path);
		return type != null && (type.startsWith("image/") || type.startsWith("video/"));
	}

	/**
	 * Where a cloud photo (type 10) or video (type 20) is saved on the device: in the Telroto
	 * folder, named by the resource id up to its first dot, with the id's own extension if it has
	 * one, else .jpg or .mp4.
	 */
	public static File getMediaFile(int type, String resourceId) {
		String name = resourceId.substring(resourceId.lastIndexOf("/") + 1);
		String extension = type == 20 ? ".mp4" : ".jpg";
		if (name.lastIndexOf(".") > 0) {
			extension = name.substring(name.lastIndexOf("."));
		}
		if (name.indexOf(".") >= 0) {
			name = name.substring(0, name.indexOf("."));
		}
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Telroto", name + extension);
	}
}
