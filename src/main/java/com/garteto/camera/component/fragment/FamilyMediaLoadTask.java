/*
 * Loads one page of family-album media off the UI thread and applies it to
 * FamilyAlbumMainFragment. fetchPage asks the family service for pageSize items after the last
 * page's cursor, or from the start when no page is held. The task's parameters are unused.
 * showPage wraps the results as items, replaces or appends them according to loadType, keeps the
 * page as the next cursor, and finally clears the loading flag and runs any queued reload.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.PageMedia;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

class FamilyMediaLoadTask extends AsyncTask<Integer, Integer, PageMedia<FamilyMedia>> {
    final FamilyAlbumMainFragment fragment;

    FamilyMediaLoadTask(FamilyAlbumMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected PageMedia<FamilyMedia> doInBackground(Integer... params) {

        return fetchPage(params);
    }

    protected PageMedia<FamilyMedia> fetchPage(Integer... p) {
        // A null pageMedia passes a null cursor, which requests the first page.
        return fragment.familyService.pageMedia(fragment.pageSize, fragment.pageMedia == null ? null : fragment.pageMedia.getLastTimeMedias());
    }

    @Override
    protected void onPostExecute(PageMedia<FamilyMedia> pageMedia) {
        showPage(pageMedia);
    }

    protected void showPage(PageMedia<FamilyMedia> familyMediaPageMedia) {
        // Hides the load-more footer and ends pull-to-refresh whether or not a page arrived.
        fragment.loadMoreView.setVisibility(View.GONE);
        fragment.photoRefresh.refreshComplete();
        if (familyMediaPageMedia != null) {
            List<FamilyMediaItem> mediaItems = new ArrayList<FamilyMediaItem>();
            if (familyMediaPageMedia != null && familyMediaPageMedia.getData() != null && familyMediaPageMedia.getData().size() > 0) {
                for (FamilyMedia media : familyMediaPageMedia.getData()) {

                    FamilyMediaItem familyMediaItem = new FamilyMediaItem();
                    familyMediaItem.setLabel("-4");
                    familyMediaItem.setFamilyMedia(media);
                    mediaItems.add(familyMediaItem);
                }
            }
            // Kept as the new cursor before the adapter update, so the next fetch continues after
            // this page.
            fragment.pageMedia = familyMediaPageMedia;
            if (fragment.loadType == FamilyAlbumMainFragment.LOAD_TYPE_INIT) {
                fragment.photoAdapter.setItems(mediaItems);
            } else if (fragment.loadType == FamilyAlbumMainFragment.LOAD_TYPE_MORE) {
                fragment.photoAdapter.addItems(mediaItems);
            }
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    fragment.updateEmptyState(fragment.photoAdapter.getItems().size());

                }
            });

        } else {
            // A failed first load clears the grid; a failed load-more leaves the items and the
            // previous cursor as they were.
            if (fragment.loadType == FamilyAlbumMainFragment.LOAD_TYPE_INIT) {
                fragment.photoAdapter.setItems(null);
            }
        }
        // Cleared before the queued reload, so loadPhotos can start a new task.
        fragment.loading = false;
        if (fragment.pendingReload) {
            fragment.loadPhotos(fragment.pendingLoadType);
        }
    }
}
