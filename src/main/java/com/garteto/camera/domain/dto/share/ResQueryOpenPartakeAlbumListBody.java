/*
 * Reply payload listing albums, each entry giving an id, a name and a photo count, all wrapped in
 * one list field.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

/**
 * Body of {@link ResQueryOpenPartakeAlbumList}. Field names are the JSON keys.
 */
public class ResQueryOpenPartakeAlbumListBody {
    /**
     * Left null, not an empty list, when never assigned, since the field has no initializer; code
     * that iterates it must handle null.
     */
    private List<ResQueryOpenPartakeAlbumListBody.PartakeAlbum> partake_list;

    public List<ResQueryOpenPartakeAlbumListBody.PartakeAlbum> getPartake_list() {
        return partake_list;
    }

    public static class PartakeAlbum {
        private String album_id;
        private String album_name;
        private int photo_num;

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public int getPhoto_num() {
            return photo_num;
        }
    }
}
