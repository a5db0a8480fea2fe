/*
 * Holds the callback_list of a praise response; each CallbackPraise carries an album id and a
 * photo id with a long praise_time.
 */
package com.garteto.camera.domain.dto.common;

import java.util.List;

public class ResPraisePhotoBody {
    /**
     * Missing from the JSON, this field stays null under Gson, so getCallback_list can return
     * null.
     */
    private List<CallbackPraise> callback_list;

    public List<CallbackPraise> getCallback_list() {
        return callback_list;
    }

    public void setCallback_list(List<CallbackPraise> callback_list) {
        this.callback_list = callback_list;
    }

    public static class CallbackPraise{
        private String album_id;
        private String photo_id;
        /**
         * A long, 0 when the JSON omits it.
         */
        private long praise_time;

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public long getPraise_time() {
            return praise_time;
        }

        public void setPraise_time(long praise_time) {
            this.praise_time = praise_time;
        }
    }
}
