/*
 * Holds the body of a query request as a tree of plain mutable beans: a sync token, a list of
 * albums that each carry nested photo, member and alias records, and a flat list of photo browse
 * records. Nothing here validates or computes anything. Each getter returns the stored reference
 * and each setter replaces it, so a caller builds the tree by creating the nested objects and
 * setting them on the outer body. Field names keep their underscore form, the same style as the
 * keys the response classes in this package parse.
 */
package com.garteto.camera.domain.dto.friendalbum;

import java.util.List;

public class ReqQueryDiverseFriendInfoBody {
    private String sync_token;
    /**
     * Both lists start as null rather than empty, so code that reads them before a setter runs
     * must handle null.
     */
    private List<SyncAlbum> sync_album;
    private List<PhotoBrowse> browse_list;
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
        // The caller's list reference is stored as it is, so adding to that list afterwards also
        // changes this body.
        this.sync_album = sync_album;
    }
    public List<PhotoBrowse> getBrowse_list() {
        return browse_list;
    }
    public void setBrowse_list(List<PhotoBrowse> browse_list) {
        this.browse_list = browse_list;
    }

    /**
     * One album's sync state. Its identity and text fields default to an empty string and its
     * timestamp to 0. Both nested lists and alias_info stay null until they are set.
     */
    public static class SyncAlbum {
        private String album_id = "";
        private String album_name = "";
        private String album_desc = "";
        private long last_update_time;
        private AliasInfo alias_info;
        private List<SyncPhoto> sync_photo;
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
     * A photo change record within an album. photo_id starts as an empty string, and operate_type
     * and last_update_time start at 0 when never set.
     */
    public static class SyncPhoto {
        private String photo_id = "";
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
     * A member record for an album. member_id and oper_alias start as empty strings and
     * last_update_time starts at 0.
     */
    public static class SyncMember {
        private String member_id = "";
        private String oper_alias = "";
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

    /**
     * The alias attached to a whole album through SyncAlbum.alias_info, with the same empty-string
     * and zero defaults.
     */
    public static class AliasInfo {
        private String oper_alias = "";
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
     * One browse event for a photo. Unlike the sync classes, its strings start as null rather than
     * empty, so an unset album_id or photo_id reads as null.
     */
    public static class PhotoBrowse {
        private String album_id;
        private String photo_id;
        private String local_browse_id;
        /**
         * browse_time is a plain long that defaults to 0, and no unit is fixed here.
         */
        private long browse_time;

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

        public String getLocal_browse_id() {
            return local_browse_id;
        }

        public void setLocal_browse_id(String local_browse_id) {
            this.local_browse_id = local_browse_id;
        }

        public long getBrowse_time() {
            return browse_time;
        }

        public void setBrowse_time(long browse_time) {
            this.browse_time = browse_time;
        }
    }
}
