/*
 * Builds the edited media list off the main thread, then uploads it through the activity's storage
 * service while a progress indicator is shown. A null list closes the activity; otherwise the
 * upload callbacks show a success or failure toast and, on success, display the first resulting
 * media. The storage service not being initialized is logged and handled like a failed save.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.List;

class MediaEditTask extends AsyncTask<Void, Void, List<Media>> {

	final MediaEditActivity activity;

	MediaEditTask(MediaEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.setProgressVisibility(View.VISIBLE);
	}

	@Override
	protected List<Media> doInBackground(Void... params) {
		// AsyncTask runs this on a worker thread, between onPreExecute and onPostExecute on the
		// main thread.
		return activity.buildMediaList();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(final List<Media> list) {
		activity.setProgressVisibility(View.GONE);
		
		// A null result ends the edit screen without an upload; an empty list still goes to
		// uploadMedia.
		if (list == null) {
			activity.finish();
		} else {
			try {
				activity.storageService.uploadMedia(list, new StorageResultCallback<List<Media>>() {

					@Override
					public void onSuccess(List<Media> list) {
						// The callback can arrive after the activity is destroyed, so the toast
						// and display are skipped then.
						if (!activity.destroyed) {
							Toast.makeText(activity, activity.getResources().getString(R.string.gallery_successfully_edited), Toast.LENGTH_SHORT).show();

							// Only the first media of the result is shown; an empty list or a null
							// first entry shows nothing beyond the toast.
							if (list.size() > 0 && list.get(0) != null) {
								activity.showResultMedia(list.get(0));
							}
						}
					}

					@Override
					public void onError(List<Media> list) {
						if (!activity.destroyed) {
							Toast.makeText(activity, activity.getResources().getString(R.string.gallery_failed_to_save), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(List<Media> list) {
					}
					
				});
			} catch (NotInitializedException e) {
				// If the storage service is not initialized, the failure is logged and the
				// save-failed message is shown.
				MediaEditActivity.getLogger().error(e.toString());
				if (!activity.destroyed) {
					Toast.makeText(activity, activity.getResources().getString(R.string.gallery_failed_to_save), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
