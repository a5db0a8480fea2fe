package com.garteto.camera.domain.dto.friendalbum;

/**
 * Body of {@link ReqQueryOperFriendAlbum}. Field names are the JSON keys.
 */
public class ReqQueryOperFriendAlbumBody {
    private String album_id;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
