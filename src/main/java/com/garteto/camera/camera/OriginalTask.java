/*
 * Builds the full-size "original" variant of a captured image from its temp file. It decodes the
 * file unscaled and crops to a square or applies a filter as the per-key preferences ask. It then
 * encodes a quality-90 JPEG and writes it to the storage cache together with the temp file's EXIF
 * data. The pixels are not rotated. After writing, it removes the key's square and filter
 * preferences, deletes the temp file, and notifies the listeners.
 */
package com.garteto.camera.camera;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.impl.NotInitializedException;

import java.io.File;

public class OriginalTask extends ImageTask {

	public OriginalTask(ImageProcessor service, String key, MediaVariant imageType) {
		
		super(service, key, imageType);
		
	}

	@Override
	public void run() {
		super.run();
		
        running = true;
        
        file = service.findTempFile(key);
        
        if(file == null || cancelled) {
        	running = false;
        	
        	return;
        }

        // The ExifReader is built from the temp file before that file is deleted, so its parser
        // can be passed to writeJpeg.
        ExifReader exifReader = new ExifReader(file);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

		if(service.squarePrefs.getBoolean(key, false)) {
			bitmap = BitmapUtils.cropToSquare(bitmap);
		}
		
		if(cancelled) {
			running = false;
			return;
		}
		
		int filter = service.filterPrefs.getInt(key, 0);
		if(filter != 0) {
			bitmap = ImageProcessor.applyFilter(service.appContext, bitmap, filter);
		}
		
		if(cancelled) {
			running = false;
			return;
		}

        File newFile = null;
        try {
        	String resourceId = service.userData.getMediaByPrimaryKey(key).getResourceId();
	        byte[] bytes = BitmapUtils.toJpegBytes(bitmap, 90);
			newFile = service.storageCache.getCacheFile(resourceId, MediaVariant.ORIGINAL);
	        FileSaver.writeJpeg(newFile.getAbsolutePath(), bytes, exifReader.getExifParser());
	        
	        // Delete prefs
	        SharedPreferences.Editor editor = service.squarePrefs.edit();
	        // Once these entries are removed, a later task for the same key reads the defaults: no
	        // square crop and no filter.
	        editor.remove(key);
	        editor.apply();
	        editor = service.filterPrefs.edit();
	        editor.remove(key);
	        editor.apply();
	        
	        // Delete temp file
	        file.delete();
	        
		} catch (NotInitializedException e) {
			e.printStackTrace();
			running = false;
			return;
		}
        
        
		// A cancel noticed here only skips the listeners; the file is already written and the
		// preferences and temp file are already removed.
		if(cancelled) {
			running = false;
			return;
		}
		
		
		if(listeners != null && listeners.size() != 0) {
	        for (DownloadCallback callback : listeners) {
	        	callback.onTaskComplete(key, imageType, newFile);
			}
		}		

        Log.v("OriginalImageTask", "Marlo OriginalImageTask save complete !");

        running = false;

	}
	
}
