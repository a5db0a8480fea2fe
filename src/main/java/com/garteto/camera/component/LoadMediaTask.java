package com.garteto.camera.component;

import android.os.AsyncTask;

import com.garteto.camera.component.adapter.FriendMediaPagerAdapter;
import com.garteto.camera.data.FriendPageToken;
import com.garteto.camera.data.MediaHolder;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.gallery.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the friend album viewer's photos. params[0] is the album's remote id, params[1] the mode
 * (FriendMediaViewPagerActivity.loadMediaPage): 1 takes the photos the album grid handed over
 * (MediaHolder) with the grid's page token, 2 starts again from the first page of the local copy,
 * 3 appends the page after the token's last photos. Mode 1 reads the first page when the grid
 * handed nothing over.
 */
class LoadMediaTask extends AsyncTask<String, Void, List<MediaWrapper>> {

	final FriendMediaViewPagerActivity activity;
	int mode;

	LoadMediaTask(FriendMediaViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingMore = true;
	}

	@Override
	protected List<MediaWrapper> doInBackground(String... params) {
		String albumId = params[0];
		mode = Integer.parseInt(params[1]);
		List<MediaWrapper> result = new ArrayList<MediaWrapper>();
		if (mode == 1) {
			result.addAll(MediaHolder.getInstance().getWrappers());
			activity.totalCount = activity.pageToken != null ? activity.pageToken.getTotal() : result.size();
		}
		if ((mode != 1 || result.isEmpty()) && albumId != null) {
			List<FriendMedia> lastMedias = mode == 3 && activity.pageToken != null
					? activity.pageToken.getLastMedias() : null;
			PageMedia<FriendMedia> page = activity.friendAlbumService.queryMedias(albumId, activity.pageSize, lastMedias);
			activity.totalCount = page.getTotal();
			activity.pageToken = new FriendPageToken(page.getTotal(), page.getLastTimeMedias());
			if (page.getData() != null) {
				for (FriendMedia media : page.getData()) {
					result.add(new MediaWrapper(media));
				}
			}
		}
		if (mode != 3) {
			activity.selectMediaById(result, activity.currentMediaId);
		}
		return result;
	}

	@Override
	protected void onPostExecute(List<MediaWrapper> result) {
		activity.loadingMore = false;
		if (activity.destroyed) {
			return;
		}
		activity.mediaList.addAll(result);
		if (mode == 3 && activity.pagerAdapter != null) {
			activity.pagerAdapter.notifyDataSetChanged();
			activity.showMediaAt(activity.currentPosition);
			return;
		}
		if (activity.currentPosition < 0 || activity.currentPosition >= activity.mediaList.size()) {
			return;
		}
		activity.pagerAdapter = new FriendMediaPagerAdapter(activity.getSupportFragmentManager(), activity.mediaList);
		activity.pagerAdapter.setListener(activity);
		activity.viewPager.setAdapter(activity.pagerAdapter);
		activity.viewPager.setPageMargin(5);
		activity.viewPager.setOffscreenPageLimit(1);
		activity.viewPager.setCurrentItem(activity.currentPosition);
		activity.showMediaAt(activity.currentPosition);
		activity.loadBarrages();
	}
}
