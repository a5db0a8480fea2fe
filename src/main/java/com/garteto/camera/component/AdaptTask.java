package com.garteto.camera.component;

import android.os.AsyncTask;

import com.garteto.camera.service.MediaVariant;

/**
 * Caches the ADAPT variant for key/value. The started and finished flags let the caller check
 * progress.
 */
class AdaptTask extends AsyncTask<String, Integer, Void> {
	String key;
	String value;

	boolean started = false;
	boolean finished = false;
	
	final MediaViewPagerActivity activity;
	
	public AdaptTask(MediaViewPagerActivity activity, String key, String value) {
		this.activity = activity;
		this.key = key;
		this.value = value;
	}

	@Override
	protected Void doInBackground(String... params) {
		// When there is no cache service nothing is cached, but finished is still set afterwards.
		if (activity.cacheService != null) {
			activity.cacheService.saveToFile(key, value, MediaVariant.ADAPT, null);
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
