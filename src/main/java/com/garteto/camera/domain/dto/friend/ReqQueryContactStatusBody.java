/*
 * Data holder for a contact status query: a last_request_time string and a list of ContactItem
 * entries, each with ids, names, a number, default names and an int commit_type. Accessors only
 * store and return values; the time is kept as a String, so its format is whatever the caller puts
 * in.
 */
package com.garteto.camera.domain.dto.friend;

import java.util.List;

public class ReqQueryContactStatusBody {
    private String last_request_time;
    private List<ContactItem> contact_list;

    public String getLast_request_time() {
        return last_request_time;
    }

    public void setLast_request_time(String last_request_time) {
        this.last_request_time = last_request_time;
    }

    public List<ContactItem> getContact_list() {
        return contact_list;
    }

    /**
     * Stores the given list reference without copying; null is allowed.
     */
    public void setContact_list(List<ContactItem> contact_list) {
        this.contact_list = contact_list;
    }

    /**
     * Every String field is null and commit_type is 0 until set, or until Gson fills them from
     * JSON keys of the same names.
     */
    public static class ContactItem{
        //联系人本地ID
        private String contact_id;
        private String device_code;
        private String contact_name;
        private String contact_surname;

        public String getContact_id() {
            return contact_id;
        }

        public void setContact_id(String contact_id) {
            this.contact_id = contact_id;
        }

        public String getDevice_code() {
            return device_code;
        }

        public void setDevice_code(String device_code) {
            this.device_code = device_code;
        }

        public String getContact_name() {
            return contact_name;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public String getContact_surname() {
            return contact_surname;
        }

        public void setContact_surname(String contact_surname) {
            this.contact_surname = contact_surname;
        }

        /**
         * commit_type is an int code with no range check here.
         */
        public int getCommit_type() {
            return commit_type;
        }

        public void setCommit_type(int commit_type) {
            this.commit_type = commit_type;
        }

        public String getContact_number() {
            return contact_number;
        }

        public void setContact_number(String contact_number) {
            this.contact_number = contact_number;
        }

        /**
         * default_name and default_surname are kept apart from contact_name and contact_surname;
         * setting one pair never touches the other.
         */
        public String getDefault_name() {
            return default_name;
        }

        public void setDefault_name(String default_name) {
            this.default_name = default_name;
        }

        public String getDefault_surname() {
            return default_surname;
        }

        public void setDefault_surname(String default_surname) {
            this.default_surname = default_surname;
        }

        private int commit_type;
        private String contact_number;
        private String default_name;
        private String default_surname;
    }
}
