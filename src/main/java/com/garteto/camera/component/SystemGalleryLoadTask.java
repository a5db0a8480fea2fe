/*
 * Starts a sync, then reads the device's albums on a background thread: DCIM albums when the bar
 * title album id is -3, import albums otherwise. The result replaces the shot items in AlbumCache.
 * If the activity is still alive, the progress view is hidden, the upload button enabled, and the
 * adapter refreshed and an import started only when the list changed.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.view.View;

import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.util.AlbumUtil;

import java.util.List;

class SystemGalleryLoadTask extends AsyncTask<Void, Void, List<MediaItem>> {

	public boolean finished = false;
	public boolean loading = false;
	
	final SystemGalleryActivity activity;
	
	SystemGalleryLoadTask(SystemGalleryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected List<MediaItem> doInBackground(Void... params) {
		activity.syncService.startSync();
		
		loading = true;
		// finished is always kept the inverse of loading.
		finished = !loading;
		
		if(activity.barTitleAlbumId != null && activity.barTitleAlbumId.equals("-3")){
			return AlbumUtil.getDcimAlbums(activity);
		}
		
		return AlbumUtil.getImportAlbums(activity);
	}
	
	@Override
	protected void onPostExecute(List<MediaItem> result) {
		AlbumCache.getInstance().clearShotItems();
		AlbumCache.getInstance().setShotItems(result);
				
		loading = false;
		finished = !loading;
		
		if (!activity.destroyed) {
			activity.progressView.setVisibility(View.GONE);
			activity.uploadButton.setEnabled(true);
			
			boolean changed = false;
			// Change is judged by item count, then by the MediaStore id of the first item; equal
			// counts with the same first item count as unchanged.
			if (result.size() != activity.adapter.getCount()) {
				// item count changed
				changed = true;
			} else if (activity.adapter.getCount() > 0 && result.size() > 0) {
				changed = activity.adapter.getAlbumItems().get(0).getMedia().getMediaStore_id() != result.get(0).getMedia().getMediaStore_id();
			}
			
			if (changed) {
				activity.adapter.setAlbumItems(result);
				activity.startImportTask();
			}
			
			
		}
	}

}
