/*
 * Reply payload describing one together album through two lists. Oper entries carry profile data
 * and a join type. Photo entries carry a bucket id, file key, size, type, owner and creation time.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

/**
 * Body of {@link ResGetTogetherAlbumInfo}. Field names are the JSON keys.
 */
public class ResGetTogetherAlbumInfoBody {
    private List<Oper> oper_list;
    private List<Photo> photo_list;

    public List<Oper> getOper_list() {
        return oper_list;
    }

    public List<Photo> getPhoto_list() {
        return photo_list;
    }

    public static class Oper {
        /**
         * Birthday is a plain string; no date parsing happens here.
         */
        private String birthday;
        /**
         * An int code, 0 when absent; oper_sex below behaves the same way.
         */
        private int join_type;
        private String nickname;
        private String oper_email;
        private String oper_icon;
        private String oper_id;
        private int oper_sex;

        public String getBirthday() {
            return birthday;
        }

        public int getJoin_type() {
            return join_type;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOper_email() {
            return oper_email;
        }

        public String getOper_icon() {
            return oper_icon;
        }

        public String getOper_id() {
            return oper_id;
        }

        public int getOper_sex() {
            return oper_sex;
        }
    }

    /**
     * Each field is getter-only, so an absent key leaves null for the strings and 0 for file_size
     * and file_type.
     */
    public static class Photo {
        private String bucket_id;
        private String create_time;
        private String file_key;
        /**
         * A long, so sizes beyond the int range fit; it reads 0 when absent.
         */
        private long file_size;
        private int file_type;
        private String photo_id;
        private String photo_owner;

        public String getBucket_id() {
            return bucket_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFile_key() {
            return file_key;
        }

        public long getFile_size() {
            return file_size;
        }

        public int getFile_type() {
            return file_type;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public String getPhoto_owner() {
            return photo_owner;
        }
    }
}
