/*
 * Holds the callback_list parsed from a comment response; each CommentCallBack carries attend_id,
 * photo_id, local_id and a long comment_time.
 */
package com.garteto.camera.domain.dto.common;

import java.util.List;

public class ResCommentPhotoBody {
    /**
     * When the JSON has no callback_list key, Gson leaves this field null, so getCallback_list can
     * return null.
     */
    private List<CommentCallBack> callback_list;

    public List<CommentCallBack> getCallback_list() {
        return callback_list;
    }

    public void setCallback_list(List<CommentCallBack> callback_list) {
        this.callback_list = callback_list;
    }

    public static class CommentCallBack{
        private String attend_id;
        private String photo_id;
        private String local_id;

        public String getAttend_id() {
            return attend_id;
        }

        public void setAttend_id(String attend_id) {
            this.attend_id = attend_id;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getLocal_id() {
            return local_id;
        }

        public void setLocal_id(String local_id) {
            this.local_id = local_id;
        }

        public long getComment_time() {
            return comment_time;
        }

        public void setComment_time(long comment_time) {
            this.comment_time = comment_time;
        }

        /**
         * comment_time is a long and stays 0 when the JSON omits it.
         */
        private long comment_time;
    }
}
