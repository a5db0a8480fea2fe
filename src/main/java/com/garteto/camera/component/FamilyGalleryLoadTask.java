/*
 * Loads one page of an album's media off the main thread and merges it into the family gallery
 * activity's list. The background step reads the activity's album, page size and previous page.
 * The post step wraps each result in a FamilyMediaItem, replaces or appends adapter items
 * according to loadType, stores the page for the next request and clears the loading flag.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.view.View;

import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.PageMedia;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

class FamilyGalleryLoadTask extends AsyncTask {

    final FamilyGalleryActivity activity;

    FamilyGalleryLoadTask(FamilyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadMedia((Integer[])params);
    }

    @Override
    protected void onPostExecute(Object media) {
        showMedia((PageMedia<FamilyMedia>)media);
    }

    protected PageMedia<FamilyMedia> loadMedia(Integer... params) {
        PageMedia<FamilyMedia> media = null;

        // Without an album no request is made and the result is null; the first page passes a null
        // marker, and later pages pass the previous page's last-time value.
        if (activity.album != null) {
            media = activity.familyService.pageMediaInAlbum(
                    activity.album.getRemoteId(),
                    activity.pageSize,
                    (activity.pageMedia != null ? activity.pageMedia.getLastTimeMedias() : null)
            );
        }

        return media;
    }

    protected void showMedia(PageMedia<FamilyMedia> media) {
        // The footer and the pull-to-refresh indicator stop before the result is checked, so they
        // also stop when loading fails.
        activity.loadMoreLayout.setVisibility(View.GONE);
        activity.refreshLayout.refreshComplete();

        if (media != null) {
            List<FamilyMediaItem> thumbnails = new ArrayList<FamilyMediaItem>();

            if (media != null && media.getData() != null && media.getData().size() > 0) {
                for (FamilyMedia m: media.getData()) {
                    FamilyMediaItem thumbnail = new FamilyMediaItem();
                    thumbnail.setLabel("-4");
                    thumbnail.setFamilyMedia(m);
                    thumbnails.add(thumbnail);
                }
            }

            // 1 replaces the loaded items, 2 appends the next page
            if (activity.loadType == 1) {
                activity.adapter.setItems(thumbnails);
            }
            else if (activity.loadType == 2) {
                activity.adapter.addItems(thumbnails);
            }

            // Stored so the next loadMedia call continues after this page.
            activity.pageMedia = media;

            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    activity.updateEmptyState(activity.adapter.getItems().size());
                }
            });
        }
        else {
            // A null result empties the list on a fresh load but keeps the existing items when
            // appending.
            if (activity.loadType == 1) {
                activity.adapter.setItems(null);
            }
        }

        // Cleared in both branches, so a failed load does not block the next request.
        activity.loading = false;
    }
}
