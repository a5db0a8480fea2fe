package com.garteto.camera.domain.dto.friendalbum;

/**
 * Body of {@link ResJoinFriendByWatchWord}. Field names are the JSON keys.
 */
public class ResJoinFriendByWatchWordBody {
    private String album_desc;
    private String album_id;
    private String album_name;
    private int album_status;
    private String create_oper;
    private String create_time;
    private long last_update_time;

    public String getAlbum_desc() {
        return album_desc;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public int getAlbum_status() {
        return album_status;
    }

    public String getCreate_oper() {
        return create_oper;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getLast_update_time() {
        return last_update_time;
    }
}
