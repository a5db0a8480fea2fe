/*
 * Receives the album list and updates the controller's album state.
 */
package com.garteto.camera.camera.ui;

import android.text.TextUtils;

import com.garteto.camera.camera.CameraPrefReader;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;

import java.util.List;

class LoadAlbumsCallback implements ServiceCallback<List<TogetherAlbum>> {
    final LoadAlbumsTask parent;

    /**
     * Created by LoadAlbumsTask, whose controller reference gives access to the shared album list
     * and adapter.
     */
    LoadAlbumsCallback(LoadAlbumsTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(List<TogetherAlbum> albums) {
        // A null or empty result leaves the current list, selection and button text untouched.
        if (null != albums && albums.size() > 0) {
            TogetherAlbum selectedAlbum = parent.controller.activity.getTogetherAlbum();
            // The album chosen in the activity takes priority over the id saved in preferences.
            // For example, with saved id "a" and selected album "b", the match is made on "b".
            String albumId = CameraPrefReader.read(parent.controller.filterPreferences, "together_album_id");
            if (null != selectedAlbum) {
                albumId = selectedAlbum.getRemoteId();
            }
            if (!TextUtils.isEmpty(albumId)) {
                // The position is found in the new list before the shared list is replaced, so it
                // lines up with the data set installed below. If nothing matches, the adapter
                // keeps its previous selection.
                for (int i = 0; i < albums.size(); i++) {
                    TogetherAlbum album = albums.get(i);
                    if (albumId.equals(album.getRemoteId())) {
                        parent.controller.stickyAdapter.setSelectedPosition(i);
                        parent.controller.albumSelectButton.setText(album.getTitle());
                        break;
                    }
                }
            }

            // The list is replaced in place rather than reassigned, because the adapter holds the
            // same list object; notifyDataSetChanged then redraws it.
            parent.controller.togetherAlbums.clear();
            parent.controller.togetherAlbums.addAll(albums);
            parent.controller.stickyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(List<TogetherAlbum> placeHolder) {

    }
}
