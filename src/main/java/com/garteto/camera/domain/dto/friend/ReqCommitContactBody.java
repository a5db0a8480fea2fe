/*
 * Builds a contact upload: a list of ContactItem, each with an id, a name, a commit type and a
 * list of ContactNumber, plus a last request time. The reply, ResCommitContactBody, carries a
 * last_request_time of the same name.
 */
package com.garteto.camera.domain.dto.friend;

import java.util.List;

/**
 * Body of {@link ReqCommitContact}. Field names are the JSON keys.
 */
public class ReqCommitContactBody {
    private String last_request_time;
    private List<ContactItem> contact_list;

    public void setLast_request_time(String last_request_time) {
        this.last_request_time = last_request_time;
    }

    public void setContact_list(List<ContactItem> contact_list) {
        this.contact_list = contact_list;
    }

    public static class ContactItem {
        /**
         * Stays 0 unless set.
         */
        private int commit_type;
        private String contact_id;
        private String contact_name;
        private List<ContactNumber> contacts;

        public void setCommit_type(int commit_type) {
            this.commit_type = commit_type;
        }

        public void setContact_id(String contact_id) {
            this.contact_id = contact_id;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public void setContacts(List<ContactNumber> contacts) {
            this.contacts = contacts;
        }
    }

    /**
     * Wraps one number so that each element of contacts is an object keyed contact_number rather
     * than a bare string.
     */
    public static class ContactNumber {
        private String contact_number;

        public void setContact_number(String contact_number) {
            this.contact_number = contact_number;
        }
    }
}
