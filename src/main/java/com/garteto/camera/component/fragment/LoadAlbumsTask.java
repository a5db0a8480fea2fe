/*
 * Background half of loadAlbums. On an executor thread it lists trashed media from the storage
 * service and wraps each one as a MediaItem labelled "-4" in the list it was given. It then stores
 * that list in AlbumCache and posts LoadAlbumsUiTask to the UI thread to show it.
 */
package com.garteto.camera.component.fragment;

import android.util.Log;

import com.garteto.camera.domain.Media;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.List;

class LoadAlbumsTask implements Runnable {


	LoadAlbumsTask(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment, List paramList) {
		owner = paramTogetherChooseTimelineFragment;
		albumItems = paramList;
	}

	@Override
    public void run() {

        List<Media> medias = null;
        try {
            medias = this.owner.storageService.listTrashedMedia();
        } catch (NotInitializedException e) {
            // After this failure medias stays null, so an empty list is cached and the UI shows
            // the empty state.
            Log.e("AlbumTimelineFragment", e.toString());
        }

        if (medias != null && medias.size() > 0) {
            for (Media item: medias) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setLabel("-4");

                mediaItem.setMedia(item);

                this.albumItems.add(mediaItem);
            }
        }

        // 设置缓存
        AlbumCache.getInstance().setAlbumItems(this.albumItems);

        this.owner.pullRefreshLayout.postDelayed(new LoadAlbumsUiTask(this), 0);
    }
	
    final TogetherChooseTimelineFragment owner;
    final List albumItems;
    
}
