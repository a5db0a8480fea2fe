package com.garteto.camera.component;

import android.os.AsyncTask;
import android.view.View;

import com.base.task.TaskRunner;
import com.garteto.camera.album.AlbumItem;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.PageMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of family album media off the UI thread and binds it on the UI thread.
 */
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

        // With no album set, the result is null and nothing is fetched.
        if (activity.familyAlbum != null) {
            media = activity.familyService.getAlbumMedias(
                    activity.familyAlbum.getRemoteId(),
                    activity.pageSize,
                    (activity.lastPageMedia != null ? activity.lastPageMedia.getLastTimeMedias() : null)
            );
        }

        return media;
    }

    protected void showMedia(PageMedia<FamilyMedia> media) {
        activity.loadingView.setVisibility(View.GONE);
        activity.refreshListView.onRefreshComplete();

        if (media != null) {
            List<AlbumItem> thumbnails = new ArrayList<AlbumItem>();

            // Every item is tagged with source type "-4".
            if (media != null && media.getData() != null && media.getData().size() > 0) {
                for (FamilyMedia m: media.getData()) {
                    AlbumItem thumbnail = new AlbumItem();
                    thumbnail.setSourceType("-4");
                    thumbnail.setMedia(m);
                    thumbnails.add(thumbnail);
                }
            }

            // 1 replaces the loaded items, 2 appends the next page
            if (activity.loadMode == 1) {
                activity.galleryAdapter.setItems(thumbnails);
            }
            else if (activity.loadMode == 2) {
                activity.galleryAdapter.appendItems(thumbnails);
            }

            // Saved after binding so the next load continues from this page.
            activity.lastPageMedia = media;

            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    activity.updateMediaCount(activity.galleryAdapter.getItems().size());
                }
            });
        }
        else {
            // A failed or empty load clears the list only in replace mode; append mode keeps what
            // is already shown.
            if (activity.loadMode == 1) {
                activity.galleryAdapter.setItems(null);
            }
        }

        // Reset on both paths so another load can start.
        activity.isLoading = false;
    }
}
