/*
 * Loads the next page of media for AlbumTimelineFragment. doInBackground asks the storage service
 * for a page that follows the fragment's stored last-time medias. onPostExecute wraps each media
 * in a MediaItem and merges the items into the adapter according to the fragment's loadType. It
 * then updates the fragment's paging cursor, counts, the album cache and the header. The
 * fragment's queryLoading flag is cleared on each completion, even when the fragment is detached
 * or the load failed.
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

class MediaLoadTask extends AsyncTask<Integer, Void, PageMedia<Media>> {
    final AlbumTimelineFragment fragment;
    boolean done = false;
    public MediaLoadTask(AlbumTimelineFragment fragment){
        this.fragment = fragment;
        done = false;
    }
    /**
     * The page size is 100 when no parameter is passed, else the first parameter; execute(30) asks
     * for 30 items. A NotInitializedException is logged and gives a null page.
     */
    protected PageMedia<Media> fetchMedia(Integer... params) {
        int countInPage = 100;
        if (params.length > 0) {
            countInPage = params[0];
        }
        PageMedia<Media> pageMedia = null;
        try {
            pageMedia = fragment.storageService.loadNextMediaPage(countInPage, fragment.pageMedias);
        } catch (NotInitializedException e) {
            AlbumTimelineFragment.getLogger().error(e.toString());
        }
        return pageMedia;
    }

    /**
     * Runs on the UI thread after the background fetch. The flags are reset before the isAdded
     * check so a detached fragment is not left marked as loading. A null page still hides the
     * load-more row and ends the refresh, but changes no items.
     */
    protected void showMedia(PageMedia<Media> result) {
        done = true;
        fragment.queryLoading = false;
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loadMoreLayout.setVisibility(View.GONE);
        fragment.refreshFrame.refreshComplete();
        if (result == null) {
            return;
        }

        List<MediaItem> items = new ArrayList<MediaItem>();
        List<Media> medias = result.getData();
        if (medias != null && medias.size() > 0) {
            for (Media m : medias) {
                MediaItem item = new MediaItem();
                item.setLabel("-4");
                item.setMedia(m);
                items.add(item);
            }
        }
        // loadType 4 puts the new items in front and, in selection mode 1, reports the selected
        // count again and whether every item is selected. loadType 1 replaces all items. Any other
        // type appends them.
        if (fragment.loadType == 4) {
            fragment.adapter.prependItems(items);
            if (fragment.adapter.getSelectionMode() == 1) {
                fragment.notifySelection(fragment.adapter.getSelectedCount(), fragment.adapter.getSelectedCount() == fragment.adapter.getCount());
            }
        } else if (fragment.loadType == 1) {
            // a refresh of a shown grid (page size -1) loads every row again
            fragment.adapter.setItems(items);
        } else {
            fragment.adapter.addItems(items);
        }
        // Saves the cursor for the next fetch and the page's totals; loadedMediaCount is taken
        // from the page's video total.
        fragment.pageMedias = result.getLastTimeMedias();
        fragment.totalMediaCount = result.getTotal();
        fragment.loadedMediaCount = result.getVideototal();
        // The cache and the header count come from the adapter's full list, not only from this
        // page.
        AlbumCache.getInstance().setAlbumItems(fragment.adapter.getItems());
        fragment.updateHeader(fragment.adapter.getItems().size());

    }

    @Override
    protected PageMedia<Media> doInBackground(Integer... params) {
        return fetchMedia(params);
    }

    @Override
    protected void onPostExecute(PageMedia<Media> result) {
        showMedia(result);
    }

}
