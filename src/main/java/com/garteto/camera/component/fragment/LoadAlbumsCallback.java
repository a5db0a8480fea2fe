/*
 * Handles the album list answer for LoadTogetherTask. On success it hands the list to the
 * fragment's adapter and ends the pull-to-refresh; on failure it only ends the refresh, so the
 * albums already shown stay in place.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;

import java.util.List;

class LoadAlbumsCallback implements ServiceCallback {
    final LoadTogetherTask task;
    LoadAlbumsCallback(LoadTogetherTask task) {
        this.task = task;
    }
    @Override
    public void onFailure(Object data) {
        List<TogetherAlbum> albums = (List<TogetherAlbum>) data;
        stopRefresh(albums);
    }

    @Override
    public void onSuccess(Object data) {
        List<TogetherAlbum> albums = (List<TogetherAlbum>) data;
        showAlbums(albums);
    }

    public void showAlbums(List<TogetherAlbum> albums) {
        task.fragment.adapter.setAlbums(albums);
        // Ends the refresh that AutoRefreshTask or a pull started, which also stops the layout's
        // loading indicator.
        task.fragment.refreshLayout.refreshComplete();
    }

    public void stopRefresh(List<TogetherAlbum> albums) {
        task.fragment.refreshLayout.refreshComplete();
    }
}
