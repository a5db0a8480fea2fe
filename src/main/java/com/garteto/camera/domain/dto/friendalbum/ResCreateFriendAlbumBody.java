package com.garteto.camera.domain.dto.friendalbum;

/**
 * Body of {@link ResCreateFriendAlbum}. Field names are the JSON keys.
 */
public class ResCreateFriendAlbumBody {
    private String album_id;

    public String getAlbum_id() {
        return album_id;
    }
}
