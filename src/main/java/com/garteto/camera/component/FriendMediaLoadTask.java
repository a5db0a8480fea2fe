/*
 * Runs one page load of the friend album grid on a background thread and hands the result back to
 * the activity. It reads the activity's fields at construction and writes them in onPostExecute.
 * The constructor takes a snapshot of the load type, page size, album id and paging cursor, so
 * later changes to the activity do not affect a task already built.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.view.View;

import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.gallery.MediaWrapper;
import com.garteto.camera.service.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads a page of the friend album grid's photos (FriendGalleryActivity.loadType): 1 brings the
 * album's photos from the cloud into the local copy first, then shows the first page again (or,
 * with page size 0, everything down to the last photo shown); 2 appends the next page.
 */
class FriendMediaLoadTask extends AsyncTask<Void, Void, PageMedia<FriendMedia>> {

	final FriendGalleryActivity activity;
	final int loadType;
	final int pageSize;
	final List<FriendMedia> lastMedias;
	final String albumId;

	FriendMediaLoadTask(FriendGalleryActivity activity) {
		this.activity = activity;
		this.loadType = activity.loadType;
		this.pageSize = activity.pageSize;
		this.albumId = activity.album.getRemoteId();
		// Starts from the top for a refresh with a real page size or when nothing has been loaded
		// yet; otherwise the previous page's last photos act as the cursor, e.g. type 1 with size
		// 0 after a page was shown keeps the cursor.
		boolean fromStart = loadType == 1 && pageSize > 0 || activity.pageMedia == null;
		this.lastMedias = fromStart ? null : activity.pageMedia.getLastTimeMedias();
	}

	@Override
	protected PageMedia<FriendMedia> doInBackground(Void... params) {
		if (loadType == 1) {
			final CountDownLatch fetched = new CountDownLatch(1);
			activity.albumService.fetchMedia(albumId, new ResultCallback<List<FriendMedia>>() {
				@Override
				public void onResult(List<FriendMedia> data) {
					fetched.countDown();
				}

				@Override
				public void onFailure(List<FriendMedia> data, Throwable throwable) {
					fetched.countDown();
				}

				@Override
				public void onPartial(List<FriendMedia> data) {
				}
			});
			try {
				// Waits at most 30 seconds for the cloud fetch; after a failure or a timeout the
				// task still goes on to query the local copy.
				fetched.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and falls through to the local query.
				Thread.currentThread().interrupt();
			}
		}
		return activity.albumService.queryMedias(albumId, pageSize, lastMedias);
	}

	@Override
	protected void onPostExecute(PageMedia<FriendMedia> page) {
		// Type 2 keeps the rows already shown and appends to them; type 1 replaces them.
		List<MediaWrapper> shown = loadType == 2 ? new ArrayList<MediaWrapper>(activity.adapter.getData())
				: new ArrayList<MediaWrapper>();
		if (page.getData() != null)
			for (FriendMedia media : page.getData())
				shown.add(new MediaWrapper(media));
		activity.adapter.setData(shown);
		activity.pageMedia = page;
		// Clearing the flag lets the grid start another load.
		activity.loading = false;
		activity.loadMoreView.setVisibility(View.GONE);
		activity.refreshLayout.refreshComplete();
		activity.updateEmptyView(shown.size());
	}
}
