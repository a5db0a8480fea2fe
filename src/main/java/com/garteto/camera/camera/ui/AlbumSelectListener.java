package com.garteto.camera.camera.ui;

import com.garteto.camera.domain.Album;

/**
 * Told when another album is picked in the album pop-up.
 */
public interface AlbumSelectListener {
    public void onAlbumSelected(Album album);
}
