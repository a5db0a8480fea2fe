/*
 * Fetches a page of 100 requested media for a GalleryFragment in the background, then merges it
 * into the fragment on the main thread. doInBackground picks the storage-service call from the
 * album id and passes mediaList as the cursor. onPostExecute wraps each Media in a MediaItem
 * labelled with the album id. It replaces the adapter items when the cursor was null and appends
 * them otherwise, then stores the new cursor and total, updates the empty state and publishes the
 * items to AlbumCache. isLoading stays true from the start of the background work until the result
 * is handled.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.ArrayList;
import java.util.List;

class GalleryPageLoadTask extends AsyncTask<Void, Void, PageMedia<Media>> {
    final GalleryFragment fragment;

    GalleryPageLoadTask(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected PageMedia<Media> doInBackground(Void... arg0) {
        this.fragment.isLoading = true;
        String albumId = this.fragment.album.getId();
        PageMedia<Media> pageMedia = null;

        try {
            // Ids "-4", "-1" and "-2" each map to their own paging call. Any other id is passed as
            // a family album id.
            if (albumId.equals("-4")) {
                pageMedia = this.fragment.storageService.loadNextMediaPage(100, this.fragment.mediaList);
            } else if (albumId.equals("-1")) {
                pageMedia = this.fragment.storageService.loadPreviousMediaPage(100, this.fragment.mediaList);
            } else if (albumId.equals("-2")) {
                pageMedia = this.fragment.storageService.loadMediaPage(100, this.fragment.mediaList);
            } else {
                pageMedia = this.fragment.storageService.loadNextFamilyMediaPage(albumId, 100, this.fragment.mediaList);
            }
        } catch (NotInitializedException localNotInitializedException) {
            GalleryFragment.getLogger().info(localNotInitializedException.toString());
        }

        return pageMedia;
    }

    @Override
    protected void onPostExecute(PageMedia<Media> mediaPage) {
        this.fragment.setProcessVisibility(View.GONE);
        this.fragment.loadingMoreLayout.setVisibility(View.GONE);
        this.fragment.isLoading = false;
        if (mediaPage != null) {
            this.fragment.totalCount = mediaPage.getTotal();
            List<MediaItem> data = new ArrayList<MediaItem>();
            if (mediaPage != null) {
                List<Media> tmpMedias = mediaPage.getData();
                if (tmpMedias != null && tmpMedias.size() > 0) {
                    for (Media m : tmpMedias) {
                        MediaItem item = new MediaItem();
                        item.setLabel(this.fragment.album.getId());
                        item.setMedia(m);
                        data.add(item);
                    }
                }
            }
            // A null cursor means this is the first page
            if (this.fragment.mediaList == null) {
                this.fragment.mediaAdapter.setItems(data);
            } else {
                this.fragment.mediaAdapter.addItems(data);
                // In selection mode 1 the title is refreshed with the selected count.
                if (this.fragment.mediaAdapter.getMode() == 1) {
                    this.fragment.updateSelectedTitle(this.fragment.mediaAdapter.getSelectedCount());
                }
            }
            // The returned list becomes the next cursor. It must be stored after the null check
            // above that chooses between setItems and addItems.
            this.fragment.mediaList = mediaPage.getLastTimeMedias();
            this.fragment.totalCount = mediaPage.getTotal();

            // The long total is narrowed to int for the empty-state check.
            this.fragment.setEmptyState((int) this.fragment.totalCount);
            // Publishes the adapter's items to the shared cache after every page.
            AlbumCache.getInstance().setSectionItems(this.fragment.mediaAdapter.getItems());
        }
    };
}
