/*
 * Plain data holder for a praise request: a list of PraisePhoto entries, each giving an album type
 * and id, a deal_type code and a photo id, with no validation.
 */
package com.garteto.camera.domain.dto.common;

import java.util.List;

public class ReqPraisePhotoBody {
    private List<PraisePhoto> photo_list;

    public List<PraisePhoto> getPhoto_list() {
        return photo_list;
    }

    /**
     * Keeps the given list reference rather than a copy; null is stored as is.
     */
    public void setPhoto_list(List<PraisePhoto> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * The int fields default to 0 when not set, which a serializer cannot tell apart from an
     * explicit 0.
     */
    public static class PraisePhoto{
        private int album_type;
        private String album_id;
        private int deal_type;
        private String photo_id;

        public int getAlbum_type() {
            return album_type;
        }

        public void setAlbum_type(int album_type) {
            this.album_type = album_type;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public int getDeal_type() {
            return deal_type;
        }

        public void setDeal_type(int deal_type) {
            this.deal_type = deal_type;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }
    }
}
