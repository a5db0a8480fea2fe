/*
 * Describes the body of a share-album list response, which ResQueryOperShareAlbum fills by passing
 * this type to Gson. Gson matches JSON keys to the snake_case field names here, so album_list
 * holds Album entries and each Album holds its members as Member entries. No field has an
 * initializer, so any key missing from the JSON leaves strings and lists null and numbers 0. There
 * is no logic beyond getters and setters.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ResQueryOperShareAlbumBody {
    /**
     * Null when the JSON has no album_list key; an empty array gives an empty list instead.
     */
    private List<Album> album_list;

    public ResQueryOperShareAlbumBody() {
    }

    public List<Album> getAlbum_list() {
        return this.album_list;
    }

    public void setAlbum_list(List<Album> album_list) {
        this.album_list = album_list;
    }

    /**
     * One album in the list. It has the same scalar fields as SyncAlbum in
     * ResQueryDiverseShareAlbumInfoBody except album_status, and it holds members but no photos.
     */
    public static class Album {
        private String album_id;
        private String album_name;
        private String album_desc;
        private String create_oper;
        /**
         * create_time arrives as text while last_update_time is a long, so ordering albums by the
         * two needs a conversion.
         */
        private String create_time;
        private long last_update_time;
        /**
         * The permission is text here, whereas Member.oper_right is an int.
         */
        private String album_right;
        private String album_mode;
        /**
         * The key is members, not sync_member as in the sync response, so the two JSON shapes
         * cannot be read into each other's classes.
         */
        private List<Member> members;

        public Album() {
        }

        public String getAlbum_id() {
            return this.album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public String getAlbum_name() {
            return this.album_name;
        }

        public void setAlbum_name(String album_name) {
            this.album_name = album_name;
        }

        public String getAlbum_desc() {
            return this.album_desc;
        }

        public void setAlbum_desc(String album_desc) {
            this.album_desc = album_desc;
        }

        public String getCreate_oper() {
            return this.create_oper;
        }

        public void setCreate_oper(String create_oper) {
            this.create_oper = create_oper;
        }

        public String getCreate_time() {
            return this.create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public long getLast_update_time() {
            return this.last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }

        public String getAlbum_right() {
            return this.album_right;
        }

        public void setAlbum_right(String album_right) {
            this.album_right = album_right;
        }

        public String getAlbum_mode() {
            return this.album_mode;
        }

        public void setAlbum_mode(String album_mode) {
            this.album_mode = album_mode;
        }

        public List<Member> getMembers() {
            return this.members;
        }

        public void setMembers(List<Member> members) {
            this.members = members;
        }
    }

    /**
     * One album member with the same fields as SyncMember minus last_update_time, and with null
     * rather than empty-string defaults.
     */
    public static class Member {
        private String oper_id;
        private String serial_number;
        private String oper_alias;
        private String oper_alias_show;
        private String oper_sex;
        private String oper_icon;
        private String birthday;
        private String nickname;
        private String create_time;
        /**
         * join_type, relation_status and oper_right are int codes with no constants defined here;
         * each is 0 when its key is absent.
         */
        private int join_type;
        private int relation_status;
        private int oper_right;

        public Member() {
        }

        public String getOper_id() {
            return this.oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public String getSerial_number() {
            return this.serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public String getOper_alias() {
            return this.oper_alias;
        }

        public void setOper_alias(String oper_alias) {
            this.oper_alias = oper_alias;
        }

        public String getOper_alias_show() {
            return this.oper_alias_show;
        }

        public void setOper_alias_show(String oper_alias_show) {
            this.oper_alias_show = oper_alias_show;
        }

        public String getOper_sex() {
            return this.oper_sex;
        }

        public void setOper_sex(String oper_sex) {
            this.oper_sex = oper_sex;
        }

        public String getOper_icon() {
            return this.oper_icon;
        }

        public void setOper_icon(String oper_icon) {
            this.oper_icon = oper_icon;
        }

        public String getBirthday() {
            return this.birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getNickname() {
            return this.nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCreate_time() {
            return this.create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getJoin_type() {
            return this.join_type;
        }

        public void setJoin_type(int join_type) {
            this.join_type = join_type;
        }

        public int getRelation_status() {
            return this.relation_status;
        }

        public void setRelation_status(int relation_status) {
            this.relation_status = relation_status;
        }

        public int getOper_right() {
            return this.oper_right;
        }

        public void setOper_right(int oper_right) {
            this.oper_right = oper_right;
        }
    }
}
