/*
 * Sync status listener for the choose-timeline fragment. A finished sync notifies the album
 * listener if one is set, and a failed sync ends the pull refresh and logs the failure.
 */
package com.garteto.camera.component.fragment;

import android.util.Log;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.SyncStatusListener;

import java.util.List;

class SyncStatusHandler implements SyncStatusListener {

    SyncStatusHandler(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment) {
        owner = paramTogetherChooseTimelineFragment;
    }

    @Override
    public void onSyncStarted() {
    }

    @Override
    public void onSyncFinished(List<Album> albums, List<Album> removedAlbums, List<Album> fetchedAlbums,
            List<Media> insertMedia, List<Media> syncMedia) {
        if (this.owner.albumListener != null) {
            this.owner.albumListener.onDataChanged();
        }
    }

    @Override
    public void onSyncFailed(Throwable e) {
        // The failure can arrive after the fragment has left its activity; isAdded skips the
        // layout call in that case.
        if (this.owner.isAdded()) {
            this.owner.pullRefreshLayout.refreshComplete();
        }
        Log.e("AlbumTimelineFragment", "同步失败");
    }

    final TogetherChooseTimelineFragment owner;
}
