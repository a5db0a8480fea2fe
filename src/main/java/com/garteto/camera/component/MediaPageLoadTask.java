/*
 * Loads media items for the pager on a background thread and installs them in the activity's
 * ViewPager. The second parameter picks the mode: 1 starts from items in AlbumCache, 2 drops the
 * page token and starts empty, and 3 fetches the next page. In modes 1 and 2 a page of up to 50
 * items is fetched only when the count so far is zero. The returned total and last media become
 * the new page token.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;

import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.GalleryPageToken;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.adapter.MediaViewPagerAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.ArrayList;
import java.util.List;

class MediaPageLoadTask extends AsyncTask<String, Void, List<MediaItem>> {

	final MediaViewPagerActivity activity;
	
	MediaPageLoadTask(MediaViewPagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected List<MediaItem> doInBackground(String... params) {
		activity.allItemsLoaded = true;

		String labelId = params[0];
		int op = Integer.parseInt(params[1]);

		List<MediaItem> result = new ArrayList<MediaItem>();
		
		try {
			if (1 == op) {
				List<MediaItem> mediaItems = null;
				
				if("-3".equals(labelId)){
					mediaItems = AlbumCache.getInstance().getShotItems();
				}else if("-4".equals(labelId)){
					mediaItems = AlbumCache.getInstance().getAlbumItems();
				}else{
					mediaItems = AlbumCache.getInstance().getSectionItems();
				}
				
				result = new ArrayList<MediaItem>();
				
				if (mediaItems != null) {
					result.addAll(mediaItems);
				}

				activity.totalCount = result.size();

				// For labels other than -3, an existing page token replaces the count with its
				// stored value, which can skip the page fetch below even when the cache was empty.
				if(!"-3".equals(labelId)){
					if(activity.pageToken != null){
						activity.totalCount = activity.pageToken.getPageToken();
					}					
				}
			}else if(2 == op){
				
				result = new ArrayList<MediaItem>();
				activity.totalCount = result.size();
				
				activity.pageToken = null;
			}

			// Example: op 1 with an empty cache and no page token leaves totalCount at 0, so the
			// first page is fetched here.
			if (3 == op ||  activity.totalCount == 0) {
				List<Media> prevPageLastList = null;
				if(activity.pageToken != null){
					prevPageLastList = activity.pageToken.getMediaList();
				}
				
				PageMedia<Media> pageMedia;
				// "-4" is the timeline (the camera's photos), "-1" the videos, "-2" the favourites,
				// any other label an album of the user.
				if(labelId.equals("-4")){
					pageMedia = activity.storageService.loadNextMediaPage(50, prevPageLastList);
				}else if(labelId.equals("-1")){
					pageMedia = activity.storageService.loadPreviousMediaPage(50, prevPageLastList);
				}else if(labelId.equals("-2")){
					pageMedia = activity.storageService.loadMediaPage(50, prevPageLastList);
				}else{
					pageMedia = activity.storageService.loadNextFamilyMediaPage(labelId, 50, prevPageLastList);
				}

				if(null != pageMedia){
					activity.totalCount = pageMedia.getTotal();
					// The token keeps this page's last media as the cursor passed to the next mode
					// 3 call.
					activity.pageToken = new GalleryPageToken(pageMedia.getTotal(), pageMedia.getLastTimeMedias());

					List<Media> mediaItems = pageMedia.getData();
					int len = mediaItems.size();
					for (int i = 0; i < len; i++) {
						Media media = mediaItems.get(i);
						MediaItem item = new MediaItem();
						item.setLabel(labelId);
						item.setMedia(media);
						result.add(item);
					}
				}
			}
			
			// Selection by mediaId happens only in mode 1 and sees only the items gathered by this
			// call.
			if (1 == op) {
				activity.selectPositionById(result, activity.mediaId);
			}		
		} catch (NotInitializedException e) {
			// Failures are only logged; items added before the failure are still returned and
			// delivered.
			MediaViewPagerActivity.getLogger().error(e.toString());
		} catch (Exception e) {
			MediaViewPagerActivity.getLogger().error(e.toString());
		}

		return result;
	}

	@Override
	protected void onPostExecute(List<MediaItem> result) {
		activity.allItemsLoaded = false;
		
		if (!activity.isDestroyed) {
			activity.mediaItems.addAll(result);
			// If the current position is outside the merged list, the new items are kept but the
			// pager is not rebuilt.
			if (activity.currentPosition < 0
					|| activity.currentPosition >= activity.mediaItems
							.size()) {
				return;
			}
			
			// A fresh adapter over the whole mediaItems list is built on each delivery, then the
			// pager moves back to currentPosition.
			activity.pagerAdapter = new MediaViewPagerAdapter(
					activity.getSupportFragmentManager(),
					activity.mediaItems);
			activity.pagerAdapter.setListener(activity);
			activity.viewPager.setAdapter(activity.pagerAdapter);
			activity.viewPager.setPageMargin(5);
			activity.viewPager.setOffscreenPageLimit(1);
			activity.viewPager
					.setCurrentItem(activity.currentPosition);
			activity.showMediaAt(activity.currentPosition);
		}
	}
}
