/*
 * Request payload pairing a sync token with a list of album ids, each wrapped in its own nested
 * object.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

/**
 * Body of {@link ReqInitialAlbumPhotoList}. Field names are the JSON keys.
 */
public class ReqInitialAlbumPhotoListBody {
    private String sync_token;
    private List<ReqInitialAlbumPhotoListAlbum> album_list;

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list change what this
     * body holds.
     */
    public void setAlbum_list(List<ReqInitialAlbumPhotoListAlbum> album_list) {
        this.album_list = album_list;
    }

    public static class ReqInitialAlbumPhotoListAlbum {
        private String album_id;

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }
    }
}
