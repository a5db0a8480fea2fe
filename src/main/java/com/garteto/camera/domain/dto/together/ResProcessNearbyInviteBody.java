package com.garteto.camera.domain.dto.together;

/**
 * Body of {@link ResProcessNearbyInvite}. Field names are the JSON keys.
 */
public class ResProcessNearbyInviteBody {
    private Album album_info;

    public Album getAlbum_info() {
        return album_info;
    }

    public static class Album {
        private String album_desc;
        private String album_id;
        private String album_name;
        private String create_oper;
        private String create_time;
        private long last_update_time;
        private int oper_num;
        private long photo_num;

        public String getAlbum_desc() {
            return album_desc;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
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

        public int getOper_num() {
            return oper_num;
        }

        public long getPhoto_num() {
            return photo_num;
        }
    }
}
