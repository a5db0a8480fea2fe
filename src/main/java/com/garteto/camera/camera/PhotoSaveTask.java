/*
 * Saves a captured JPEG off the UI thread. In the background it fills in missing dimensions,
 * builds metadata from the EXIF data, and makes a small cropped, filtered and rotated thumbnail.
 * It publishes that thumbnail to the callback, stores it as the thumbnail variant, and registers
 * the media through addMedia. In media-store mode it writes the image there and returns that Uri.
 * Otherwise it stores the filter and square choice under the key, writes the raw bytes to the temp
 * directory for the image tasks, and reports the photo to the service. On the UI thread
 * afterwards, the data's size is subtracted from the queue's usedBytes.
 */
package com.garteto.camera.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.impl.NotInitializedException;

import java.io.File;

class PhotoSaveTask extends AsyncTask<Void, Bitmap, Uri> {
	
    final MediaSaveService service;
    private String title;
    private byte[] data;
    private String path;
    private long dateTaken;
    private Location location;
    private int width, height;
    private int orientation;
    private ExifReader orientationInfo;
    private String key;
    private String resourceId;
    private SaveCallback callback;
    private CameraActivity activity;
    private int filter;
    private boolean square;
    private long length;
	private com.garteto.camera.domain.Location domainLocation;
	private String extra;
	private String tag;

	/**
	 * Set only by the addMedia callback below and passed to addPhoto; it holds whatever the
	 * callback stored before that call, otherwise null.
	 */
	FamilyMedia familyMedia;
	
	@Override
	protected void onPreExecute() {
	}

    @Override
    protected Uri doInBackground(Void... v) {
        return saveImage(v);
    }

    @Override
    protected void onPostExecute(Uri result) {
        onPhotoSaved(result);
    }

    @Override
    protected void onProgressUpdate(Bitmap... values) {
        onThumbnailUpdate(values);
    }

    public PhotoSaveTask(MediaSaveService service, String title, byte[] data, String path,
            long dateTaken, Location location, int width, int height, int orientation,
            ExifReader orientationInfo, String key, String resourceId, CameraActivity activity,
            SaveCallback callback, int filter, boolean square, com.garteto.camera.domain.Location location2, String extra, String tag) {
    	
        this.service = service;
        this.title = title;
        this.data = data;
        this.path = path;
        this.dateTaken = dateTaken;
        this.location = location;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.orientationInfo = orientationInfo;
        this.key = key;
        this.resourceId = resourceId;
        this.activity = activity;
        this.callback = callback;
        this.filter = filter;
        this.square = square;
        // The capture size is taken from the raw JPEG bytes and reported to addMedia, addPhoto and
        // the media store.
        this.length = data.length;
        this.domainLocation = location2;
        this.extra = extra;
        this.tag = tag;
        
    }

    protected Uri saveImage(Void... v) {
    	
        // A width or height of 0 means unknown; with inJustDecodeBounds only the header is parsed,
        // so no pixel memory is allocated.
        if (width == 0 || height == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            width = options.outWidth;
            height = options.outHeight;
            
        }
        
        Metadata metadata = orientationInfo.buildMetadata();
        
        Bitmap src = BitmapUtils.decodeScaledBytes(data, 308, 308);
        
        // The thumbnail order is crop, then filter, then rotate.
        if(this.square) {
        	src = BitmapUtils.cropToSquare(src);
        }
        
        Bitmap dst = BitmapUtils.applyGpuFilter(activity, src, this.filter);
        
        dst =  BitmapUtils.rotate(dst, this.orientation);

		// save thumbnail
        publishProgress(dst);

		activity.getSaveService().saveBitmap(dst, 70, resourceId, MediaVariant.THUMBNAIL);
		
        activity.getSaveService().addMedia(title, path, dateTaken, location, width, height, length, null, resourceId, key, metadata, extra, tag, new MediaResultCallback() {
			
			@Override
			public void onMedia(Media media) {
				
			}

			@Override
			public void onFamilyMedia(FamilyMedia result) {
				familyMedia = result;
			}
		});
		
        // Media-store mode returns here, so the preferences, the temp file and addPhoto are all
        // skipped.
        if(CameraUtils.saveToMediaStore) {
            String filename = FileSaver.generateFilepath(path);
            FileSaver.writeJpeg(filename, data, orientationInfo.getExifParser());
            return FileSaver.addImage(activity.getContentResolver(), path, dateTaken, location, orientation, orientationInfo.getExifParser(), (int) length, width, height,
                    "image/jpeg", filename);
		}

		File file = null;

        // The filter and square choice are stored per capture key, the same key AdaptTask and
        // OriginalTask use to look them up.
        SharedPreferences filterPrefs = activity.getSharedPreferences("prefs_image_filter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = filterPrefs.edit();
        editor.putInt(key, filter);
        editor.apply();
        
        SharedPreferences squarePrefs = activity.getSharedPreferences("prefs_image_square", Context.MODE_PRIVATE);
        editor = squarePrefs.edit();
        editor.putBoolean(key, square);
        editor.apply();

		try {
			File cacheDir = ImageProcessor.getTempDir();
			// The raw bytes go to a temp file named by the key, not to the cache file below.
			String filePath = cacheDir.getAbsolutePath() + File.separator + key;
			// Only the path of the cache file for the original variant is reported here;
			// OriginalTask later writes that file.
			file = service.getCacheService().getCacheFile(resourceId, MediaVariant.ORIGINAL);
			FileSaver.writeFile(filePath, data);

		} catch (NotInitializedException e) {
			// On failure file stays null, and addPhoto is still called, with a null path.
			e.printStackTrace();
		}

        Uri fileUri = file != null ? Uri.fromFile(file) : null;
        service.addPhoto(title, path, dateTaken, location, width, height, length, fileUri != null ? fileUri.getPath() : null, resourceId, key, metadata, domainLocation, familyMedia, extra);

        return fileUri;
    }

    protected void onThumbnailUpdate(Bitmap... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            callback.onThumbnail(values[0]);
        }
    }

    protected void onPhotoSaved(Uri uri) {
        // onSaved is delivered only in media-store mode; in the other mode a null-checked callback
        // gets only the thumbnail.
        if (callback != null && CameraUtils.saveToMediaStore) {
            callback.onSaved(uri);
        }
        // The full state is compared before and after releasing this photo's bytes, so listeners
        // hear only of a change from full to not full.
        boolean queueWasFull = service.isQueueFull();
        service.usedBytes -= data.length;
        if (service.isQueueFull() != queueWasFull) {
        	service.notifyQueueRelieved();
        }
    }
}
