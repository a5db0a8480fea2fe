/*
 * Handles taps in the album list popup by making the tapped album current.
 */
package com.garteto.camera.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.garteto.camera.camera.CameraPrefReader;
import com.garteto.camera.domain.TogetherAlbum;

class TogetherAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final CameraUiController controller;
    final PopupWindow popupWindow;

    TogetherAlbumItemClickListener(CameraUiController controller, PopupWindow popupWindow) {
        this.controller = controller;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 never selects an album. The row id, not the position, indexes togetherAlbums,
        // and ids at or beyond its size are ignored.
        if (position > 0 && id < controller.togetherAlbums.size()) {
            popupWindow.dismiss();
            TogetherAlbum album = controller.togetherAlbums.get((int) id);
            // The album's remote id is saved so LoadAlbumsCallback can restore this selection from
            // preferences later. The activity's copy takes priority over the saved id while it is
            // set.
            CameraPrefReader.save(controller.filterPreferences, "together_album_id", album.getRemoteId());
            String albumTitle = album.getTitle();
            controller.activity.setTogetherAlbum(album);

            controller.albumSelectButton.setText(albumTitle);
            // The adapter's selection uses the same id-based index as the list lookup above.
            controller.stickyAdapter.setSelectedPosition((int) id);

        }
    }
}
