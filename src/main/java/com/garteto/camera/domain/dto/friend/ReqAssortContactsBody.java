/*
 * Body of the contact-sorting request: a list of contacts, each with an id and its phone numbers.
 * Gson maps fields by name, so the snake_case field names are the JSON keys.
 */
package com.garteto.camera.domain.dto.friend;

import java.util.List;

public class ReqAssortContactsBody {
    private List<ContactItem> contact_list;
    public List<ContactItem> getContact_list() {
        return contact_list;
    }

    public void setContact_list(List<ContactItem> contact_list) {
        this.contact_list = contact_list;
    }


    /**
     * One entry of contact_list; a single contact_id can carry several ContactNumber entries in
     * contacts.
     */
    public static class ContactItem{
        private String contact_id;
        private List<ContactNumber> contacts;
        public String getContact_id() {
            return contact_id;
        }

        public void setContact_id(String contact_id) {
            this.contact_id = contact_id;
        }

        public List<ContactNumber> getContacts() {
            return contacts;
        }

        public void setContacts(List<ContactNumber> contacts) {
            this.contacts = contacts;
        }
    }

    /**
     * Wraps one number, so each number is sent as an object with a contact_number key rather than
     * as a bare string.
     */
    public static class ContactNumber{
        private String contact_number;

        public String getContact_number() {
            return contact_number;
        }

        public void setContact_number(String contact_number) {
            this.contact_number = contact_number;
        }
    }
}
