/*
 * Finishes saving a recorded video off the UI thread. In media-store mode it inserts a row with
 * size and duration, renames the file to the row's _data path, and updates the row. In the other
 * mode the path holds tag, resource id and file path separated by "|". There it makes a small and
 * a larger thumbnail, publishes the small one, and caches both. It then registers the video with
 * the service if a user is signed in, and returns the file path parsed as a Uri. Completion always
 * calls onSaved and notifies that the queue is relieved.
 */
package com.garteto.camera.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.service.MediaVariant;

import java.io.File;

class VideoSaveTask extends AsyncTask<Void, Bitmap, Uri> {
	
	private String path;
	private long duration;
	private int orientation;
	private long size;
	private ContentValues values;
	private SaveCallback callback;
	private ContentResolver resolver;
	private int width;
	private Location location;

    final MediaSaveService service;
    private com.garteto.camera.domain.Location domainLocation;
    private String extra;

	@Override
	protected Uri doInBackground(Void... v) {
		return saveVideo(v);
	}

    @Override
    protected void onPostExecute(Uri result) {
        onVideoSaved(result);
    }

    @Override
    protected void onProgressUpdate(Bitmap... values) {
        onThumbnailUpdate(values);
    }

	public VideoSaveTask(MediaSaveService mediaSaveService, String path, long duration, int orientation, int width,
			Location location, ContentValues values, SaveCallback callback, ContentResolver resolver, com.garteto.camera.domain.Location location2, String extra) {
		
		this.service = mediaSaveService;
		
		this.path = path;
		this.duration = duration;
		this.orientation = orientation;
		this.width = width;
		this.location = location;
		// The values are copied, so the puts in saveVideo leave the caller's ContentValues
		// unchanged.
		this.values = new ContentValues(values);
		this.callback = callback;
		this.resolver = resolver;

        // Example: "t|r|/x/v.mp4" splits into tag t, resource id r and file /x/v.mp4, and the size
        // is taken from the third part; a path without "|" is measured as it stands.
        if(path.contains("|")) {
            String[] params = path.split("\\|");
            File file = new File(params[2]);
            this.size = file.length();
        }
        else {
        	File file = new File(path);
        	this.size = file.length();
        }

        this.domainLocation = location2;
        this.extra = extra;
	}

	
	protected Uri saveVideo(Void... v) {
		Uri uri = null;
        if(CameraUtils.saveToMediaStore) {
			values.put("_size", this.size);
			values.put("duration", this.duration);

            try {
            	Uri videoTable = Uri.parse("content://media/external/video/media");
            	uri = resolver.insert(videoTable, values);
                File file = new File(path);
                String str = values.getAsString("_data");
                // renameTo returns false on failure, and the old path is then kept; the row is
                // updated either way.
                boolean flag = file.renameTo(new File(str));
                if(flag) {
                    path = str;
                }
                resolver.update(uri, values, null, null);
                
            } catch(Exception exception) {
                Log.e(MediaSaveService.TAG, "failed to add video to media store", exception);
                // Any failure during insert, rename or update makes the result null instead of
                // propagating.
                uri = null;
            } finally {
            	Log.v(MediaSaveService.TAG, "Current video URI: " + uri);
            }
            
            return uri;
            
        } else {
			// This mode needs the three-part "|" form; a plain path has too few parts for the
			// indexing below.
			String[] params = path.split("\\|");
			String tag = params[0];
			String resourceId = params[1];
			String videoPath = params[2];
			
			// The small thumbnail is published only when one could be made.
			Bitmap bitmap = loadThumbnail(videoPath, 308); 
			if (bitmap != null) {
				publishProgress(bitmap);
			}

			Bitmap adaptBitmap = loadThumbnail(videoPath, 1219);

			service.saveBitmap(bitmap, 70, resourceId, MediaVariant.VIDEO_THUMBNAIL);
			service.saveBitmap(adaptBitmap, 70, resourceId, MediaVariant.VIDEO_ADAPT);
			
			// The thumbnails are cached even when no user is signed in; only the registration of
			// the video is skipped.
			if (service.userService.getCurrentUser() != null) {
				service.addVideo(values.getAsString("title"), System.currentTimeMillis(), orientation, this.width, location, videoPath, duration, this.size, resourceId, tag, domainLocation, extra);
			}

			uri = Uri.parse(videoPath);
		}
		
		return uri;
		
	}
    
    protected void onThumbnailUpdate(Bitmap... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            callback.onThumbnail(values[0]);
        }
    }
	

    protected void onVideoSaved(Uri uri) {
        if (callback != null) {
            callback.onSaved(uri);
        }
        // Unlike PhotoSaveTask, this notifies without checking whether the queue was full.
        service.notifyQueueRelieved();
    }
	
	 /**
	  * A null path gives a null bitmap without calling the thumbnail utility.
	  */
	 private Bitmap loadThumbnail(String path, int size) {
         Bitmap bitmap = null;
         if (path != null) {
             bitmap = VideoThumbnailUtils.createThumbnail(path, size);    
         }
         
         return bitmap;
     }
}
