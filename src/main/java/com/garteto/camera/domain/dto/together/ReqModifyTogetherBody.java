/*
 * Request payload for changing a together album: the album id plus a name, description, cover
 * photo and an int together_type.
 */
package com.garteto.camera.domain.dto.together;

/**
 * Body of {@link ReqModifyTogether}. Field names are the JSON keys.
 */
public class ReqModifyTogetherBody {
    private String album_desc;
    private String album_id;
    private String album_name;
    private String cover_photo;
    /**
     * Sent as 0 if never set, since an int field has no unset state.
     */
    private int together_type;

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public void setTogether_type(int together_type) {
        this.together_type = together_type;
    }
}
