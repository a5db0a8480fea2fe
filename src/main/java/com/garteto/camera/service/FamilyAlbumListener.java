/*
 * Gets three album lists at once (mine, recent, all), then a success signal or a failure's
 * Throwable.
 */
package com.garteto.camera.service;

import com.garteto.camera.domain.FamilyAlbum;

import java.util.List;

public interface FamilyAlbumListener {
    void onAlbumsLoaded(List<FamilyAlbum> myAlbums, List<FamilyAlbum> recentAlbums, List<FamilyAlbum> allAlbums);

    void onSuccess();

    void onError(Throwable throwable);
}
