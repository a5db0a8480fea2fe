package com.garteto.camera.domain.dto.social;

/**
 * Body of {@link ReqJoinOpenAlbum}. Field names are the JSON keys.
 */
public class ReqJoinOpenAlbumBody {
    private String album_id;
    private int album_type;
    private String verify_msg;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_type(int album_type) {
        this.album_type = album_type;
    }

    public void setVerify_msg(String verify_msg) {
        this.verify_msg = verify_msg;
    }
}
