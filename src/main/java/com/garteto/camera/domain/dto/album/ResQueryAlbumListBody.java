/*
 * Holds a decoded album list reply: a list of album records and a separate count. Each album is a
 * ResQueryAlbum with its ids, name, description, status, type, creator, times, parent and share
 * fields, all read through getters and none settable here.
 */
package com.garteto.camera.domain.dto.album;

import java.util.List;

/**
 * Body of {@link ResQueryAlbumList}. Field names are the JSON keys.
 */
public class ResQueryAlbumListBody {
    private List<ResQueryAlbumListBody.ResQueryAlbum> album_list;
    /**
     * The count is a String kept apart from the list; nothing in the class checks it against the
     * size of album_list.
     */
    private String album_num;

    public List<ResQueryAlbumListBody.ResQueryAlbum> getAlbum_list() {
        return album_list;
    }

    public String getAlbum_num() {
        return album_num;
    }

    public static class ResQueryAlbum {
        private String album_desc;
        private String album_id;
        private String album_name;
        private String album_status;
        private String album_type;
        private String create_oper;
        private String create_time;
        /**
         * Unlike create_time, which is a String, the update time is a long, so it reads 0 when
         * never filled.
         */
        private long last_update_time;
        private String parent_id;
        private String share_id;
        private String share_type;

        public String getAlbum_desc() {
            return album_desc;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getAlbum_status() {
            return album_status;
        }

        public String getAlbum_type() {
            return album_type;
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

        public String getParent_id() {
            return parent_id;
        }

        public String getShare_id() {
            return share_id;
        }

        public String getShare_type() {
            return share_type;
        }
    }
}
