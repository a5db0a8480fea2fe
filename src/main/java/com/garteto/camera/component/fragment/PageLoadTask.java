/*
 * Loads one page of up to 100 media for a GalleryChooseFragment on a background thread and merges
 * it into the fragment's grid. The fragment's loadingPage flag is set before the work and cleared
 * after it. The fragment's mediaList serves both as the cursor passed to the storage service and,
 * when null, as the signal to replace rather than append the adapter items.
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

class PageLoadTask extends AsyncTask<Void, Void, PageMedia<Media>> {
    final GalleryChooseFragment owner;

    PageLoadTask(GalleryChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        // Set on the calling thread before the background work starts and cleared in
        // onPageLoaded, so the owner starts no further page while this one runs.
        owner.loadingPage = true;
    }

    @Override
    protected PageMedia<Media> doInBackground(Void[] params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(PageMedia<Media> result) {
        onPageLoaded(result);
    }

    protected PageMedia<Media> loadInBackground(Void... params) {
        String albumId = owner.album.getId();
        PageMedia<Media> mediaPage = null;

        try {
            // The album id picks the service call: "-4", "-1" and "-2" each have their own method,
            // and any other id is loaded as a family album. All calls use pages of 100.
            if(albumId.equals("-4")){
                mediaPage = owner.storageService.loadNextMediaPage(100, owner.mediaList);
            }else if(albumId.equals("-1")){
                mediaPage = owner.storageService.loadPreviousMediaPage(100, owner.mediaList);
            }else if(albumId.equals("-2")){
                mediaPage = owner.storageService.loadMediaPage(100, owner.mediaList);
            }else {
                mediaPage = owner.storageService.loadNextFamilyMediaPage(albumId, 100, owner.mediaList);
            }
        } catch (NotInitializedException nie) {
            // A NotInitializedException yields null, so onPageLoaded then only hides the progress
            // views and clears the flag.
            GalleryChooseFragment.logger().info(nie.toString());
        }

        return mediaPage;
    }

    protected void onPageLoaded(PageMedia<Media> media) {
        // The progress views and the flag are reset before the null check, so a failed load does
        // not leave paging blocked.
        owner.loadMoreView.setVisibility(View.GONE);
        owner.progressView.setVisibility(View.GONE);
        owner.loadingPage = false;

        if (media != null) {
            owner.total = media.getTotal();

            List<MediaItem> listOfAlbumItems = new ArrayList<MediaItem>();
            List<Media> mediaList = media.getData();
            // videos are only listed for request codes 9 and 7
            boolean videoSelection = owner.requestCode == 9
                    || owner.requestCode == 7;

            if (mediaList != null && mediaList.size() > 0) {
                for (Media item : mediaList) {
                    // Filtered items still count toward total, so the adapter can hold fewer items
                    // than the service reports.
                    if (owner.onlyUploaded && StringUtil.isBlank(item.getRemoteId())) {
                        continue;
                    }
                    if(item.getType() == MediaType.VIDEO && !videoSelection){
                        continue;
                    }

                    MediaItem media2 = new MediaItem();
                    media2.setLabel(owner.album.getId());
                    media2.setMedia(item);
                    listOfAlbumItems.add(media2);

                }
            }
            if (owner.mediaList == null) {
                owner.adapter.setItems(listOfAlbumItems);
            } else {
                owner.adapter.addItems(listOfAlbumItems);
            }

            // The cursor for the next call comes from getLastTimeMedias, not from the filtered
            // list.
            owner.mediaList = media.getLastTimeMedias();
            owner.total = media.getTotal();
            // The empty state follows the service total, not the count of items that passed the
            // filters.
            owner.showEmptyState((int) owner.total);
        }
    }
}
