/*
 * Runs a background request that asks the storage cache service for the ADAPT variant of one
 * resource in one bucket. The started and finished flags are set on the UI thread before and after
 * that request.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;

import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;

class AdaptMediaTask extends AsyncTask<String, Void, Void> {

	final StorageCacheService mediaCache;

	boolean finished = false;

	boolean started = false;

	String resourceId;
	String bucketId;

	public AdaptMediaTask(StorageCacheService mediaCache, String resourceId, String bucketId) {
		super();
		this.mediaCache = mediaCache;
		this.resourceId = resourceId;
		this.bucketId = bucketId;
	}

	protected Void adaptMedia(String... params) {
		if (mediaCache != null) {
			// The execute parameters are ignored, and resource and bucket come from the
			// constructor. A null cache makes the task do nothing.
			mediaCache.getCacheFileForSync(resourceId,bucketId, MediaVariant.ADAPT, null);
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		started = true;
	}

	protected void markFinished(Void s) {
		finished = true;
	}

	@Override
	protected Void doInBackground(String... params) {
		return adaptMedia(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		markFinished(result);
	}

}
