/*
 * Outgoing request describing one uploaded file, covering its hash, storage key and bucket as well
 * as its location, size, type, timestamps and album links. The constructor installs a head and a
 * ReqUploadMediaBody, and every setter writes one value into that body, so the constructor must
 * run before them.
 */
package com.garteto.camera.domain.dto.media;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqUploadMedia extends BaseRequest<BaseRequestHead, ReqUploadMediaBody> {

    public ReqUploadMedia() {
        this.setRequestHead(new BaseRequestHead());
        this.setRequestBody(new ReqUploadMediaBody());
    }

    public void setSync_token(String sync_token) {
        getRequestBody().setSync_token(sync_token);
    }

    public void setHashcode(String hashcode) {
        getRequestBody().setHashcode(hashcode);
    }

    public void setFile_key(String file_key) {
        getRequestBody().setFile_key(file_key);
    }

    public void setBucket_id(String bucket_id) {
        getRequestBody().setBucket_id(bucket_id);
    }

    /**
     * Coordinates and altitude are strings, so whatever text format the caller uses is stored as
     * is.
     */
    public void setLongitude(String longitude) {
        getRequestBody().setLongitude(longitude);
    }

    public void setLatitude(String latitude) {
        getRequestBody().setLatitude(latitude);
    }

    public void setAltimeter(String altimeter) {
        getRequestBody().setAltimeter(altimeter);
    }

    /**
     * Width, height, duration and size are also strings, and callers must turn numbers into text
     * before calling, since nothing here converts them.
     */
    public void setPhoto_width(String photo_width) {
        this.getRequestBody().setPhoto_width(photo_width);
    }

    public void setPhoto_height(String photo_height) {
        getRequestBody().setPhoto_height(photo_height);
    }

    public void setVideo_duration(String video_duration) {
        getRequestBody().setVideo_duration(video_duration);
    }

    public void setFile_size(String file_size) {
        getRequestBody().setFile_size(file_size);
    }

    public void setFile_type(String file_type) {
        getRequestBody().setFile_type(file_type);
    }

    public void setFile_desc(String file_desc) {
        getRequestBody().setFile_desc(file_desc);
    }

    /**
     * The favourite flag is a string here, unlike the int used by the photo edit and favourite
     * requests.
     */
    public void setIs_favourite(String is_favourite) {
        getRequestBody().setIs_favourite(is_favourite);
    }

    /**
     * Both timestamps are strings as well, whereas ReqModifyPhoto takes its last update time as a
     * long.
     */
    public void setLast_update_time(String last_update_time) {
        getRequestBody().setLast_update_time(last_update_time);
    }

    public void setCreate_time(String create_time) {
        getRequestBody().setCreate_time(create_time);
    }

    /**
     * The album lists are passed to the body as the same references, so later changes to them
     * still reach the request.
     */
    public void setRelation_album(List<ReqUploadMediaBody.AlbumInfo> relation_album) {
        this.getRequestBody().setRelation_album(relation_album);
    }

    public void setAssert_url(String assert_url) {
        getRequestBody().setAssert_url(assert_url);
    }

    public void setMetadata(String metadata) {
        this.getRequestBody().setMetadata(metadata);
    }

    public void setLocation(String location) {
        this.getRequestBody().setLocation(location);
    }

    public void setFamily_album(List<ReqUploadMediaBody.FamilyAlbum> family_album) {
        this.getRequestBody().setFamily_album(family_album);
    }

    public void setFile_status(String file_status) {
        this.getRequestBody().setFile_status(file_status);
    }

}
