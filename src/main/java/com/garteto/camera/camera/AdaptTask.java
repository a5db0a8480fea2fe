/*
 * Builds the scaled "adapt" copy of a captured image from its temp file, as a background task. It
 * reads the whole file into memory, decodes it scaled and rotates it by the EXIF orientation. It
 * then crops to a square and applies a filter if the per-key preferences ask for them, writes a
 * quality-70 JPEG into the storage cache under the media's resource id, and notifies the
 * listeners. Cancellation is checked between stages, and every exit clears running. The
 * preferences and temp file stay in place, so OriginalTask can still read them.
 */
package com.garteto.camera.camera;

import android.graphics.Bitmap;
import android.util.Log;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.impl.NotInitializedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AdaptTask extends ImageTask {

	public AdaptTask(ImageProcessor service, String key, MediaVariant imageType) {
		super(service, key, imageType);
	}

	@Override
	public void run() {
		// The base run only logs the start; all the work happens below.
		super.run();

        running = true;
        // No temp file for the key ends the task at once, and listeners are never told.
        file = service.findTempFile(key);
        if(file == null || cancelled) {
        	running = false;        	
        	return;
        }
                
        // The orientation is read from the file before decoding, because the decoded Bitmap
        // carries no EXIF data.
        ExifReader orientationInfo = new ExifReader(file);
		int orientation = orientationInfo.getOrientation();

		Bitmap bitmap = null;

		try {
			FileInputStream inputStream = new FileInputStream(file);
	        byte[] bytes;
	        try {
	            // The whole file is read into one array so that decodeScaledBytes can work from
	            // memory.
	            bytes = new byte[inputStream.available()];
	            inputStream.read(bytes, 0, bytes.length);
	        } finally {
	            // Closing in finally releases the stream even when the read throws.
	            inputStream.close();
	        }
	        bitmap = BitmapUtils.decodeScaledBytes(
	        		bytes,
	        		1219,
	        		1632);
	        bitmap = BitmapUtils.rotate(bitmap, orientation);
		} catch (IOException e) {
			// After an IOException the bitmap stays null and the check below ends the task.
			e.printStackTrace();
		}

		if(bitmap == null) {
			running = false;
			return;
		}
		
		if(cancelled) {
			running = false;
			return;
		}
		
		// The per-key flag defaults to false when PhotoSaveTask never stored one, so no crop
		// happens.
		if(service.squarePrefs.getBoolean(key, false)) {
			bitmap = BitmapUtils.cropToSquare(bitmap);
		}
		
		if(cancelled) {
			running = false;
			return;
		}
		
		// A stored filter of 0, or no entry at all, means the bitmap is kept unfiltered.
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
        	// If the media lookup or the cache throws NotInitializedException, nothing is written
        	// and listeners are not called.
        	String resourceId = service.userData.getMediaByPrimaryKey(key).getResourceId();
			newFile = service.storageCache.getCacheFile(resourceId, MediaVariant.ADAPT);
	        BitmapUtils.saveJpeg(bitmap, 70, newFile);
		} catch (NotInitializedException e) {
			e.printStackTrace();
			running = false;
			return;
		}

		if(cancelled) {
			running = false;
			return;
		}

		// Listeners hear only about a completed, uncancelled save, and newFile is non-null here.
		if(listeners != null && listeners.size() != 0) {
	        for (DownloadCallback callback : listeners) {
	        	callback.onTaskComplete(key, imageType, newFile);
			}
		}		

        Log.v("ProcessAdaptImageTask", "Marlo mAdaptImageProcessTask save complete !");

        running = false;
        
	}
}
