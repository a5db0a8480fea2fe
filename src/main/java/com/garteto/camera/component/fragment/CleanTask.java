/*
 * Animates the progress ring of a SaveSpaceFragment. A background loop publishes the values from 0
 * up to the ring's max minus one, 100 ms apart, and the UI thread draws each one.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;

class CleanTask extends AsyncTask<Void, Integer, Void> {
	final SaveSpaceFragment fragment;

	CleanTask(SaveSpaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The ring's max is read on every pass from the background thread.
		for (int i = 0; i < fragment.circleProgress.getMax(); i++) {
			try {
				publishProgress(i);
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		fragment.circleProgress.setProgress(values[0]);
		fragment.circleProgress.invalidate();
		super.onProgressUpdate(values);
	}
}
