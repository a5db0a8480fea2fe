/*
 * Body of the contact-sorting response. contact_list groups the results by contact_id, and each
 * group lists its numbers as ResContactItem entries that carry operator details and a state value.
 * Gson fills these by field name, so the snake_case names, brithday included, are the JSON keys,
 * and renaming one changes which key is read.
 */
package com.garteto.camera.domain.dto.friend;

import java.util.List;

public class ResAssortContactsBody {
    /**
     * This is null when the key is absent from the JSON, so callers that iterate it must check for
     * null first.
     */
    private List<ResContactListItem> contact_list;

    public List<ResContactListItem> getContact_list() {
        return contact_list;
    }

    public void setContact_list(List<ResContactListItem> contact_list) {
        this.contact_list = contact_list;
    }


    /**
     * Has the same shape as ReqAssortContactsBody.ContactItem, but its number entries carry more
     * fields.
     */
    public static class ResContactListItem{
        private String contact_id;
        private List<ResContactItem> contacts;

        public String getContact_id() {
            return contact_id;
        }

        public void setContact_id(String contact_id) {
            this.contact_id = contact_id;
        }

        public List<ResContactItem> getContacts() {
            return contacts;
        }

        public void setContacts(List<ResContactItem> contacts) {
            this.contacts = contacts;
        }
    }

    /**
     * One number together with the operator data tied to it. The String fields stay null when the
     * JSON omits them.
     */
    public static class ResContactItem {
        private String contact_number;
        private String oper_id;
        private String oper_email;
        /**
         * oper_sex is a String here, while the operator items in ResGetFriendByOperId and
         * ResSearchOperList hold it as an int.
         */
        private String oper_sex;
        private String oper_icon;
        private String brithday;
        private String nickname;
        private String remark;
        /**
         * This is an int, so a missing state_to_oper key leaves 0, which cannot be told apart from
         * an explicit 0.
         */
        private int state_to_oper;
        public String getContact_number() {
            return contact_number;
        }

        public void setContact_number(String contact_number) {
            this.contact_number = contact_number;
        }

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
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

        public String getOper_icon() {
            return oper_icon;
        }

        public void setOper_icon(String oper_icon) {
            this.oper_icon = oper_icon;
        }

        public String getBrithday() {
            return brithday;
        }

        public void setBrithday(String brithday) {
            this.brithday = brithday;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getState_to_oper() {
            return state_to_oper;
        }

        public void setState_to_oper(int state_to_oper) {
            this.state_to_oper = state_to_oper;
        }
    }
}
