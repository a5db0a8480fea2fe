/*
 * Request payload for a sync round: a device type and sync token, plus lists of new albums, sync
 * albums and sync photos, and separate photo entry lists for family, friend and partake photos.
 * Every field is set through a setter that keeps the caller's object as given, and the class has
 * no getters.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

/**
 * Body of {@link ReqQueryDiverseSyncInfo}. Field names are the JSON keys.
 */
public class ReqQueryDiverseSyncInfoBody {
    private String device_type;
    private List<QueryNewAlbum> new_album;
    /**
     * Uses QuerySyncAlbum, the same type the reply's sync_album list carries.
     */
    private List<QuerySyncAlbum> sync_album;
    private List<QuerySyncPhoto> sync_photo;
    private String sync_token;
    private List<FamilyPhoto> family_photos;
    private List<FriendPhoto> friend_photos;
    private List<PartakePhoto> partake_photos;

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setNew_album(List<QueryNewAlbum> new_album) {
        this.new_album = new_album;
    }

    public void setSync_album(List<QuerySyncAlbum> sync_album) {
        this.sync_album = sync_album;
    }

    public void setSync_photo(List<QuerySyncPhoto> sync_photo) {
        this.sync_photo = sync_photo;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    public void setFamily_photos(List<FamilyPhoto> family_photos) {
        this.family_photos = family_photos;
    }

    public void setFriend_photos(List<FriendPhoto> friend_photos) {
        this.friend_photos = friend_photos;
    }

    public void setPartake_photos(List<PartakePhoto> partake_photos) {
        this.partake_photos = partake_photos;
    }

    /**
     * Each entry ties one photo id to an int favourite flag and a list of album ids; the flag is 0
     * unless set.
     */
    public static class FamilyPhoto {
        private int is_favourite;
        private List<Album> album_list;
        private String photo_id;

        public void setIs_favourite(int is_favourite) {
            this.is_favourite = is_favourite;
        }

        public void setAlbum_list(List<Album> album_list) {
            this.album_list = album_list;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        /**
         * Wraps a single album id, so each album_list entry is an object with an album_id key
         * rather than a bare id.
         */
        public static class Album {
            private String album_id;

            public void setAlbum_id(String album_id) {
                this.album_id = album_id;
            }
        }
    }

    /** The same fields as a family photo's entry; Album is FamilyPhoto.Album. */
    public static class FriendPhoto extends FamilyPhoto {
    }

    /** The same fields as a family photo's entry; Album is FamilyPhoto.Album. */
    public static class PartakePhoto extends FamilyPhoto {
    }
}
