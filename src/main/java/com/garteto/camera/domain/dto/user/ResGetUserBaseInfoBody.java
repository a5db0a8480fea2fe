/*
 * Holds the body of a user-info reply: a BaseInfo record, a registered flag and a list of linked
 * OAuth accounts. Gson writes each field straight from the JSON key of the same name, so renaming
 * a field changes which key it reads. The setters serve only code that builds a body by hand.
 */
package com.garteto.camera.domain.dto.user;

import java.util.List;

public class ResGetUserBaseInfoBody {

    /**
     * Null when the reply carries no base_info object.
     */
    private ResGetUserBaseInfoBody.BaseInfo base_info;
    /**
     * The explicit false matches the primitive default, and it stays false when the key is absent.
     */
    private boolean registed = false;
    /**
     * Null when oauth_info is absent, and an empty list when it is sent as []. Callers should
     * handle both cases.
     */
    private List<ResGetUserBaseInfoBody.OAuthInfo> oauth_info;

    public ResGetUserBaseInfoBody.BaseInfo getBase_info() {
        return base_info;
    }

    public void setBase_info(ResGetUserBaseInfoBody.BaseInfo base_info) {
        this.base_info = base_info;
    }

    public boolean isRegisted() {
        return registed;
    }

    public void setRegisted(boolean registed) {
        this.registed = registed;
    }

    public List<ResGetUserBaseInfoBody.OAuthInfo> getOauth_info() {
        return oauth_info;
    }

    public void setOauth_info(List<ResGetUserBaseInfoBody.OAuthInfo> oauth_info) {
        this.oauth_info = oauth_info;
    }

    /**
     * Static, so it is created without an enclosing body. Each value, including the storage sizes
     * and birthday, is kept as the raw string the reply sent, so any arithmetic or date handling
     * must parse it first.
     */
    public static class BaseInfo {

        /**
         * These fields are package-private and read by key name. Any of them is null when its key
         * is missing.
         */
        String oper_id;
        String invite_code;
        String oper_passwd;
        /**
         * used_storage and total_storage are strings, so comparing them needs numeric parsing, not
         * string order.
         */
        String used_storage;
        String total_storage;
        String serial_number;
        String nickname;
        String oper_sex;
        String safety_enhance;
        String oper_email;
        String birthday;
        String oper_icon;
        String can_award_space;

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public String getTotal_storage() {
            return total_storage;
        }

        public void setTotal_storage(String total_storage) {
            this.total_storage = total_storage;
        }

        public String getUsed_storage() {
            return used_storage;
        }

        public void setUsed_storage(String used_storage) {
            this.used_storage = used_storage;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public String getOper_email() {
            return oper_email;
        }

        public void setOper_email(String oper_email) {
            this.oper_email = oper_email;
        }

        public String getOper_sex() {
            return oper_sex;
        }

        public void setOper_sex(String oper_sex) {
            this.oper_sex = oper_sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getOper_icon() {
            return oper_icon;
        }

        public void setOper_icon(String oper_icon) {
            this.oper_icon = oper_icon;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOper_passwd() {
            return oper_passwd;
        }

        public void setOper_passwd(String oper_passwd) {
            this.oper_passwd = oper_passwd;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        /**
         * The accessor names differ from the field: getSafety and setSafety read and write
         * safety_enhance, which is the key Gson matches.
         */
        public String getSafety() {
            return safety_enhance;
        }

        public void setSafety(String safety_enhance) {
            this.safety_enhance = safety_enhance;
        }

        /**
         * can_award_space stays a string as sent, and nothing here turns it into a boolean or a
         * number.
         */
        public String getCan_award_space() {
            return can_award_space;
        }

        public void setCan_award_space(String can_award_space) {
            this.can_award_space = can_award_space;
        }
    }

    /**
     * Holds one linked account for each entry of oauth_info. All four values are strings read by
     * their field names.
     */
    public static class OAuthInfo {

        String oauth_userid;
        String oauth_username;
        String oauth_platform;
        String oauth_email;

        public String getOauth_userid() {
            return oauth_userid;
        }

        public void setOauth_userid(String oauth_userid) {
            this.oauth_userid = oauth_userid;
        }

        public String getOauth_username() {
            return oauth_username;
        }

        public void setOauth_username(String oauth_username) {
            this.oauth_username = oauth_username;
        }

        public String getOauth_platform() {
            return oauth_platform;
        }

        public void setOauth_platform(String oauth_platform) {
            this.oauth_platform = oauth_platform;
        }

        public String getOauth_email() {
            return oauth_email;
        }

        public void setOauth_email(String oauth_email) {
            this.oauth_email = oauth_email;
        }
    }
}
