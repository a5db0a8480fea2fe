/*
 * Loads family media items for the pager activity and installs them in its view pager. The second
 * parameter is the load type: 1 is a first load from the family service or from the shared gallery
 * cache, 2 clears the list and paging token, and 3 fetches the next page using the stored token.
 * The task reads and writes the activity's total, pageToken and loadingDone fields, and showMedia
 * appends the result to the activity's media list on the UI thread.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garteto.camera.Family.FamilyGalleryCache;
import com.garteto.camera.Family.FamilyGalleryPageToken;
import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.component.adapter.MediaPagerAdapter;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.PageMedia;

import java.util.ArrayList;
import java.util.List;

class MediaLoadTask extends AsyncTask<String, Void, List<FamilyMediaItem>> {

	final FamilyMediaViewPagerActivity activity;

	MediaLoadTask(FamilyMediaViewPagerActivity a) {
		super();
		this.activity = a;
	}

	protected List<FamilyMediaItem> loadMedia(String... albumIds) {
		// loadingDone is true while the background load runs and is reset to false in showMedia.
		activity.loadingDone = true;
		List<FamilyMediaItem> newGroups = null;
		String cursorId = albumIds[0];
		String pageNumber = albumIds[1];
		PageMedia<FamilyMedia> mediaGroup;
		// A non-numeric second parameter throws here, before the try block, so the task fails
		// instead of returning an empty list.
		int loadType = Integer.parseInt(pageNumber);
		List<FamilyMedia> medias = null;
		newGroups = new ArrayList<FamilyMediaItem>();

		try {
			if (loadType == 1) {
				FamilyGalleryCache c = FamilyGalleryCache.getInstance();

				if (activity.enterSource == 1) {
					if (TextUtils.isEmpty(cursorId)) {
						mediaGroup = activity.familyService.pageMedia(activity.pageSize, null);
					} else {
						mediaGroup = activity.familyService.pageMediaInAlbum(cursorId, activity.pageSize, null);
					}

					if (mediaGroup != null) {
						activity.total = mediaGroup.getTotal();
						activity.pageToken = new FamilyGalleryPageToken(mediaGroup.getTotal(), mediaGroup.getLastTimeMedias());

						medias = mediaGroup.getData();
						for (int i = 0; i < medias.size(); i++) {
							FamilyMedia f = medias.get(i);
							FamilyMediaItem p = new FamilyMediaItem();

							p.setLabel(cursorId);
							p.setFamilyMedia(f);
							newGroups.add(p);
						}
					}
				} else if (activity.enterSource == 2) {

					// Cached items are copied and then cleared from the cache, so a later load of
					// this kind finds none. The total comes from the stored token unless the first
					// parameter is "-3".
					newGroups = new ArrayList<FamilyMediaItem>(c.getGroups());
					FamilyGalleryCache.getInstance().clearGroups();
					activity.total = newGroups.size();
					if (!"-3".equals(cursorId)) {
						if (activity.pageToken != null) {
							activity.total = activity.pageToken.getToken();
						}
					}
				}
			} else if (loadType == 2) {
				newGroups = new ArrayList<FamilyMediaItem>();
				activity.total = newGroups.size();
				activity.pageToken = null;
			}

			// This also runs after load types 1 and 2 when the total is still zero, for example
			// after an empty cache or a reset. The page is then fetched from the service, using
			// the token's media as the cursor when a token exists.
			if (loadType == 3 || activity.total == 0) {
				if (activity.pageToken != null) {
					medias = activity.pageToken.getMedias();
				}

				if (TextUtils.isEmpty(cursorId)) {
					mediaGroup = activity.familyService.pageMedia(activity.pageSize, medias);
				} else {
					mediaGroup = activity.familyService.pageMediaInAlbum(cursorId, activity.pageSize, medias);
				}
				if (mediaGroup != null) {
					activity.total = mediaGroup.getTotal();
					activity.pageToken = new FamilyGalleryPageToken(mediaGroup.getTotal(), mediaGroup.getLastTimeMedias());

					medias = mediaGroup.getData();
					for (int i = 0; i < medias.size(); i++) {
						FamilyMedia p = medias.get(i);

						FamilyMediaItem g = new FamilyMediaItem();

						g.setLabel(cursorId);
						g.setFamilyMedia(p);
						newGroups.add(g);
					}
				}
			}

			if (loadType == 1) {
				// Only the first load searches the list for the activity's starting media.
				activity.findMediaPosition(newGroups, activity.mediaId);
			}

		} catch (Exception e) {
			// Errors are logged, and the items collected so far are still returned.
			FamilyMediaViewPagerActivity.logger().error(e.toString());
		}

		return newGroups;
	}

	protected void showMedia(List<FamilyMediaItem> result) {
		activity.loadingDone = false;
		if (activity.destroyed) {
			return;
		}

		activity.mediaList.addAll(result);

		// An out-of-range position leaves the pager untouched, although the items were already
		// appended.
		if (activity.position < 0 || activity.position >= activity.mediaList.size()) {
			return;
		}

		activity.adapter = new MediaPagerAdapter(activity.getSupportFragmentManager(), activity.mediaList);
		activity.adapter.setListener(activity);

		activity.pager.setAdapter(activity.adapter);
		activity.pager.setPageMargin(5);
		activity.pager.setOffscreenPageLimit(1);
		activity.pager.setCurrentItem(activity.position);
		activity.showMedia(activity.position);
	}

	@Override
	protected List<FamilyMediaItem> doInBackground(String... params) {
		return loadMedia(params);
	}

	@Override
	protected void onPostExecute(List<FamilyMediaItem> result) {
		showMedia(result);
	}

}
