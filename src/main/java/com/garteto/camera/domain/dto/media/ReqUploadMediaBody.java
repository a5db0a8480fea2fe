/*
 * Builds the description of one uploaded media file: storage keys, size, hash, type, status,
 * times, location, dimensions, video duration, metadata and sync token, plus two album lists.
 * Every scalar is a String, even the numeric ones, so callers format numbers and times themselves
 * before setting them.
 */
package com.garteto.camera.domain.dto.media;

import java.util.List;

/**
 * Body of {@link ReqUploadMedia}. Field names are the JSON keys.
 */
public class ReqUploadMediaBody {
    private String altimeter;
    private String assert_url;
    private String bucket_id;
    private String create_time;
    private String file_desc;
    private String file_key;
    private String file_size;
    private String file_status;
    private String file_type;
    private String hashcode;
    private String is_favourite;
    /**
     * A String here, while other bodies such as ReqModifyPhotoToAlbumBody send last_update_time as
     * a long.
     */
    private String last_update_time;
    /**
     * Latitude and longitude are Strings too, unlike the doubles of the watch word bodies.
     */
    private String latitude;
    private String location;
    private String longitude;
    private String metadata;
    private String photo_height;
    private String photo_width;
    private String sync_token;
    /**
     * Also a String, where VideoInfoSubmit holds duration and file size as longs.
     */
    private String video_duration;
    /**
     * Two album lists of the same shape, an album_id per entry, kept as the separate classes
     * FamilyAlbum and AlbumInfo under separate keys.
     */
    private List<FamilyAlbum> family_album;
    private List<AlbumInfo> relation_album;

    public void setAltimeter(String altimeter) {
        this.altimeter = altimeter;
    }

    public void setAssert_url(String assert_url) {
        this.assert_url = assert_url;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFile_desc(String file_desc) {
        this.file_desc = file_desc;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFile_status(String file_status) {
        this.file_status = file_status;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setPhoto_height(String photo_height) {
        this.photo_height = photo_height;
    }

    public void setPhoto_width(String photo_width) {
        this.photo_width = photo_width;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public void setFamily_album(List<FamilyAlbum> family_album) {
        this.family_album = family_album;
    }

    /**
     * Like the other list setters, this stores the reference as given, so later changes to that
     * list show in this body.
     */
    public void setRelation_album(List<AlbumInfo> relation_album) {
        this.relation_album = relation_album;
    }

    public static class AlbumInfo {
        private String album_id;

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }
    }

    /**
     * Has the same single field as AlbumInfo; it is a separate type so the two lists cannot be
     * mixed.
     */
    public static class FamilyAlbum {
        private String album_id;

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }
    }
}
