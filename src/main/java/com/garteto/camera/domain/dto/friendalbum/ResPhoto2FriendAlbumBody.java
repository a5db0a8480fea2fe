package com.garteto.camera.domain.dto.friendalbum;

import java.util.List;

/**
 * Body of {@link ResPhoto2FriendAlbum}. Field names are the JSON keys.
 */
public class ResPhoto2FriendAlbumBody {
    private List<ResPhoto2FriendAlbumBody.TAlbumPhoto> photo_list;

    public List<ResPhoto2FriendAlbumBody.TAlbumPhoto> getPhoto_list() {
        return photo_list;
    }

    public static class TAlbumPhoto {
    }
}
