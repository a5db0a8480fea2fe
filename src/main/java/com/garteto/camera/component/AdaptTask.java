package com.garteto.camera.component;

import android.os.AsyncTask;

import com.garteto.camera.service.MediaVariant;

/**
 * Caches the ADAPT variant of the media resourceId in bucketId. The started and finished flags
 * let the caller check progress.
 */
class AdaptTask extends AsyncTask<String, Integer, Void> {
	String resourceId;
	String bucketId;

	boolean started = false;
	boolean finished = false;
	
	final MediaViewPagerActivity activity;
	
	public AdaptTask(MediaViewPagerActivity activity, String resourceId, String bucketId) {
		this.activity = activity;
		this.resourceId = resourceId;
		this.bucketId = bucketId;
	}

	@Override
	protected Void doInBackground(String... params) {
		// When there is no cache service nothing is cached, but finished is still set afterwards.
		if (activity.cacheService != null) {
			activity.cacheService.getCacheFileForSync(resourceId, bucketId, MediaVariant.ADAPT, null);
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		started = true;
	}

	@Override
	protected void onPostExecute(Void result) {
		finished = true;
	}

}
