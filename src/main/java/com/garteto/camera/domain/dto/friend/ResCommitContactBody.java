/*
 * Holds a contact reply: a list of ResContactListItem, each a contact_id with its ResContactItem
 * entries, and a last_request_time. The two levels mirror the ContactItem and ContactNumber of
 * ReqCommitContactBody, and contact_id is the key both sides share.
 */
package com.garteto.camera.domain.dto.friend;

import java.util.List;

/**
 * Body of {@link ResCommitContact}. Field names are the JSON keys.
 */
public class ResCommitContactBody {
    private List<ResCommitContactBody.ResContactListItem> contact_list;
    private String last_request_time;

    public List<ResCommitContactBody.ResContactListItem> getContact_list() {
        return contact_list;
    }

    public String getLast_request_time() {
        return last_request_time;
    }

    public static class ResContactItem {
        private String contact_number;
        /**
         * Unlike the other contact fields, the type is an int, so it reads 0 when not filled.
         */
        private int contact_type;
        private String nickname;
        private String oper_icon;
        private String oper_id;

        public String getContact_number() {
            return contact_number;
        }

        public int getContact_type() {
            return contact_type;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOper_icon() {
            return oper_icon;
        }

        public String getOper_id() {
            return oper_id;
        }
    }

    public static class ResContactListItem {
        private String contact_id;
        /**
         * Nothing here creates the list, so it stays null until filled.
         */
        private List<ResCommitContactBody.ResContactItem> contacts;

        public String getContact_id() {
            return contact_id;
        }

        public List<ResCommitContactBody.ResContactItem> getContacts() {
            return contacts;
        }
    }
}
