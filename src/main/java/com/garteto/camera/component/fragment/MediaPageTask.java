/*
 * Loads one page of up to 100 media for the owning GalleryGridHeaderChooseFragment and merges it
 * into that fragment's adapter. The background step continues from owner.mediaList and chooses the
 * storage call by album id. The result step, which AsyncTask runs on the UI thread, filters the
 * page, replaces or appends adapter items, and stores the page's last medias in owner.mediaList
 * for the next task. owner.loading is set when loading starts and cleared once the result is
 * handled.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class MediaPageTask extends AsyncTask<Void, Void, PageMedia<Media>> {
	final GalleryGridHeaderChooseFragment owner;
	
	MediaPageTask(GalleryGridHeaderChooseFragment owner) {
		this.owner = owner;
	}

	@Override
	protected PageMedia<Media> doInBackground(Void... params) {
		return loadPage(params);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(PageMedia<Media> result) {
		onPageLoaded(result);
	}
	
	protected PageMedia<Media> loadPage(Void... voids) {
		owner.loading = true;
		PageMedia<Media> page = null;
		String family_albumid = owner.album.getId();
		try {
			// Ids "-4", "-1" and "-2" pick loadNextMediaPage, loadPreviousMediaPage and
			// loadMediaPage. Any other id is passed to loadNextFamilyMediaPage.
			if(family_albumid.equals("-4")){
				page = owner.storageService.loadNextMediaPage(100, owner.mediaList);
			}else if(family_albumid.equals("-1")){
				page = owner.storageService.loadPreviousMediaPage(100, owner.mediaList);
			}else if(family_albumid.equals("-2")){
				page = owner.storageService.loadMediaPage(100, owner.mediaList);
			}else{
				page = owner.storageService.loadNextFamilyMediaPage(family_albumid, 100, owner.mediaList);
			}
			return page;
		} catch (NotInitializedException e) {
			GalleryGridHeaderChooseFragment.logger().info(e.toString());
		}
		return null;
	}

	protected void onPageLoaded(PageMedia<Media> page) {
		owner.loadingMoreView.setVisibility(View.GONE);
        owner.progressView.setVisibility(View.GONE);
		owner.loading = false;
		
		// A null page only hides the progress views; the adapter, the read position and the total
		// stay unchanged.
		if(page != null){
			owner.totalCount = page.getTotal();
			
			List<MediaItem> items = new ArrayList<MediaItem>();
			List<Media> medias = page.getData();
			// Videos are kept only for request codes 7 and 9, and with onlyUploadedMedia, media
			// without a remote id are dropped. For example, request 1 with a page of three images
			// and one video gives three items.
			boolean includeVideo = owner.requestCode == 7
					|| owner.requestCode == 9;
			if(medias != null && medias.size()>0){
				MediaItem item = null;
				for(Media media : medias){
					//只显示上传到云端的图片
					if(!owner.onlyUploadedMedia || !StringUtil.isBlank(media.getRemoteId())){		
						if (media.getType()==MediaType.VIDEO) {
							if(!includeVideo){
								continue;
							}
						}	
						item = new MediaItem();
						item.setLabel(owner.album.getId());
						item.setMedia(media);
						items.add(item);
					}
				}
			}
			
			// A null mediaList means this is the first page, so its items replace the adapter's
			// contents; later pages are appended.
			if(owner.mediaList == null){
				owner.adapter.setItems(items);
			}else{
				owner.adapter.addItems(items);
			}
			// updating read positions
			owner.mediaList = page.getLastTimeMedias();
			owner.totalCount = page.getTotal();
			// The empty state uses the total the page reports, not the filtered item count, cast
			// to int.
			owner.setEmptyState((int) owner.totalCount);
		}
	}
}
