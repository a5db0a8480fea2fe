/*
 * Plain data holder for a comment request body: a list of PhotoComment entries, each carrying
 * album and photo ids, two int type codes, the comment text and a local_id. Getters and setters
 * only store and return values, with no validation.
 */
package com.garteto.camera.domain.dto.common;

import java.util.List;

public class ReqCommentPhotoBody {
    private List<PhotoComment> photo_list;

    public List<PhotoComment> getPhoto_list() {
        return photo_list;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up in this
     * body; null is accepted.
     */
    public void setPhoto_list(List<PhotoComment> photo_list) {
        this.photo_list = photo_list;
    }


    /**
     * Unset int fields stay 0 and unset String fields stay null, so a caller must fill album_type
     * and deal_type explicitly if 0 is not the intended value.
     */
    public static class PhotoComment{
        private String attend_id;
        private int album_type;
        private String album_id;
        private int deal_type;
        private String photo_id;
        private String parent_attend;
        private String comment;

        public String getAttend_id() {
            return attend_id;
        }

        public void setAttend_id(String attend_id) {
            this.attend_id = attend_id;
        }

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

        public String getParent_attend() {
            return parent_attend;
        }

        public void setParent_attend(String parent_attend) {
            this.parent_attend = parent_attend;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * ResCommentPhotoBody.CommentCallBack has fields of the same names: local_id, attend_id
         * and photo_id.
         */
        private String local_id;

        public String getLocal_id() {
            return local_id;
        }

        public void setLocal_id(String local_id) {
            this.local_id = local_id;
        }
    }
}
