package com.garteto.camera.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes captured files: raw bytes, JPEGs with the EXIF of the capture, and the system media-store
 * entry of a saved picture; also tells how much storage is left for captures.
 */
public class FileSaver {
	private static final String TAG = "CAM_FileSaver";

	/** The folder captures go to in the system gallery. */
	static File getCaptureDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	/** Bytes free where captures are written, or -1 when it cannot be told. */
	public static long getAvailableSpace() {
		File dir = getCaptureDir();
		dir.mkdirs();
		if (!dir.isDirectory()) {
			return -1L;
		}
		try {
			StatFs stat = new StatFs(dir.getAbsolutePath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Cannot read free space", e);
			return -1L;
		}
	}

	/** The path of the JPEG for a capture title. */
	public static String generateFilepath(String title) {
		return getCaptureDir().getAbsolutePath() + File.separator + title + ".jpg";
	}

	public static boolean writeFile(String path, byte[] data) {
		FileOutputStream out = null;
		try {
			File parent = new File(path).getParentFile();
			if (parent != null) parent.mkdirs();
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Failed to write data", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "Failed to close", e);
				}
			}
		}
	}

	public static boolean writeBytes(String path, byte[] data) {
		return writeFile(path, data);
	}

	/** Writes the JPEG, then puts the EXIF tags the parser read (from the capture) into it. */
	public static void writeJpeg(String path, byte[] jpeg, ExifParser exif) {
		if (!writeFile(path, jpeg) || exif == null) {
			return;
		}
		try {
			exif.copyTo(path);
		} catch (IOException e) {
			Log.e(TAG, "Failed to write EXIF to " + path, e);
		}
	}

	/** Adds a saved picture to the system media store; null when the store refuses it. */
	public static Uri addImage(ContentResolver resolver, String title, long dateTaken, Location location,
			int orientation, ExifParser exif, int length, int width, int height, String mimeType, String path) {
		ContentValues values = new ContentValues(11);
		values.put(MediaStore.Images.ImageColumns.TITLE, title);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
		values.put(MediaStore.Images.ImageColumns.DATA, path);
		values.put(MediaStore.Images.ImageColumns.SIZE, length);
		values.put(MediaStore.Images.ImageColumns.WIDTH, width);
		values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
		if (location != null) {
			values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
			values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
		}
		try {
			return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Throwable th) {
			Log.e(TAG, "Failed to write MediaStore", th);
			return null;
		}
	}
}
