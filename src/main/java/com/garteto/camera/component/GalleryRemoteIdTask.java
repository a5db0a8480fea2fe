package com.garteto.camera.component;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.Map;

/**
 * Background task that fills in remote ids for the gallery adapter's items. It reuses the shared
 * name cache, keyed by MediaStore id, and writes newly found ids back to it.
 */
class GalleryRemoteIdTask extends AsyncTask<Void, Integer, Void> {
	
	final SystemGalleryActivity activity;

	public boolean idle = false;

	public boolean busy = false;

	GalleryRemoteIdTask(SystemGalleryActivity activity) {
		this.activity=activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<Integer, String> nameCache = AlbumCache.getInstance()
				.getNameCache();
		busy = true;
		idle = !busy;
		// missCount tallies cache misses for the log. notifyThreshold is the first notify threshold
		// of 25 items; once reached it becomes Integer.MAX_VALUE.
		int missCount = 0, notifyThreshold = 25;
		int processed = 0;
		for (MediaItem item : activity.adapter.getAlbumItems()) {
			String remoteId = null;
			int local_id = item.getMedia().getMediaStore_id();
			if (nameCache.containsKey(local_id)) {
				// if got it from name cache, set it directly
				remoteId = nameCache.get(local_id);
			} else {
				// else get it and save to name cache
				missCount++;
				Media media = null;
				try {
					media = activity.userDataService.getMediaByLocalResourceUrl(item.getMedia().getLocal_source_uri());
				} catch (NotInitializedException e) {
					SystemGalleryActivity.getLogger().error(e);
				}
				if (media != null) {
					remoteId = media.getRemoteId();
				}
			}
			// Only non-empty ids are stored, so a miss is looked up again on the next run.
			if (!TextUtils.isEmpty(remoteId)) {
				item.getMedia().setRemoteId(remoteId);
				nameCache.put(local_id, remoteId);
			}
			// notify data set change control
			processed++;
			// The first notify comes at 25 items even while scrolling. After that, notifies happen
			// only while scrollState is 0, at every 25th item and at the last one: 60 items while
			// idle notify at 25, 50 and 60.
			if (processed >= notifyThreshold
					|| (activity.scrollState == 0 && (processed == activity.adapter.getCount() || processed % 25 == 0))) {
				SystemGalleryActivity.getLogger()
						.debug("notifyDataSetChanged at doInBackground:" + missCount);
				// The refresh is delayed by 1.5 s and skipped if the activity has been destroyed
				// by then.
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!activity.destroyed) {
							activity.adapter.notifyDataSetChanged();
						}
					}
				}, 1500L);
			}
			// after the first threshold is reached, further notifies only happen while not scrolling
			notifyThreshold = processed >= notifyThreshold ? Integer.MAX_VALUE : notifyThreshold;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		busy = false;
		idle = !busy;
		// Lists under 25 items never reach the first threshold, so a final refresh is queued here
		// as well.
		if (!activity.destroyed && activity.adapter.getCount() < 25) {
			SystemGalleryActivity.getLogger().debug("notifyDataSetChanged at onPostExecute");
			activity.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!activity.destroyed) {
						activity.adapter.notifyDataSetChanged();
					}
				}
			}, 1500L);
		}
		super.onPostExecute(result);
	}

}
