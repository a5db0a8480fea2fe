package com.garteto.camera.domain.dto.friendalbum;

/**
 * Body of {@link ReqExitFriendAlbum}. Field names are the JSON keys.
 */
public class ReqExitFriendAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
