/*
 * Carries a sync request body as nested plain data: a token and a list of albums, where each album
 * holds its own metadata, one alias record and lists of photo and member entries. The types only
 * get and set fields. Nothing is checked or defaulted, so object and list fields stay null and
 * long or int fields stay 0 until a caller sets them.
 */
package com.garteto.camera.domain.dto.family;

import java.util.List;

public class ReqQueryDiverseFamilyInfoBody {
    /**
     * Sent next to the album list as is; no code here reads or checks its value.
     */
    private String sync_token;
    /**
     * No list is created here, so a caller must set one before adding albums through the getter.
     */
    private List<SyncAlbum> sync_album;

    public String getSync_token() {
        return sync_token;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    public List<SyncAlbum> getSync_album() {
        return sync_album;
    }

    public void setSync_album(List<SyncAlbum> sync_album) {
        this.sync_album = sync_album;
    }

    /**
     * One album in the request, grouping its id, name, description and update time with a nested
     * alias record and its photo and member lists.
     */
    public static class SyncAlbum {
        private String album_id;
        private String album_name;
        private String album_desc;
        /**
         * A primitive long, so an album whose time was never set reports 0, not null.
         */
        private long last_update_time;
        private AliasInfo alias_info;
        private List<SyncPhoto> sync_photo;
        /**
         * The photo and member lists, like the alias record, belong to this album alone and stay
         * null until set.
         */
        private List<SyncMember> sync_member;

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public void setAlbum_name(String album_name) {
            this.album_name = album_name;
        }

        public String getAlbum_desc() {
            return album_desc;
        }

        public void setAlbum_desc(String album_desc) {
            this.album_desc = album_desc;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }

        public AliasInfo getAlias_info() {
            return alias_info;
        }

        public void setAlias_info(AliasInfo alias_info) {
            this.alias_info = alias_info;
        }

        public List<SyncPhoto> getSync_photo() {
            return sync_photo;
        }

        public void setSync_photo(List<SyncPhoto> sync_photo) {
            this.sync_photo = sync_photo;
        }

        public List<SyncMember> getSync_member() {
            return sync_member;
        }

        public void setSync_member(List<SyncMember> sync_member) {
            this.sync_member = sync_member;
        }
    }

    /**
     * Alias text paired with its own update time; SyncMember repeats the same two fields next to a
     * member id.
     */
    public static class AliasInfo {
        private String oper_alias;
        private long last_update_time;

        public String getOper_alias() {
            return oper_alias;
        }

        public void setOper_alias(String oper_alias) {
            this.oper_alias = oper_alias;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }
    }

    /**
     * Per-photo entry; operate_type is a bare int that nothing here interprets, and it reads 0
     * when never set.
     */
    public static class SyncPhoto {
        private String photo_id;
        private int operate_type;
        private long last_update_time;

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public int getOperate_type() {
            return operate_type;
        }

        public void setOperate_type(int operate_type) {
            this.operate_type = operate_type;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }
    }

    /**
     * Per-member entry of id, alias text and update time, filled only through its setters.
     */
    public static class SyncMember {
        private String member_id;
        private String oper_alias;
        private long last_update_time;

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getOper_alias() {
            return oper_alias;
        }

        public void setOper_alias(String oper_alias) {
            this.oper_alias = oper_alias;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }
    }
}
