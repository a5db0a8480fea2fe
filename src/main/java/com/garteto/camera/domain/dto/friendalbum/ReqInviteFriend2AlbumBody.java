/*
 * Holds the invite request fields: an album id, a list of InviteOpers entries each naming an
 * oper_id, a list of InviteContacts entries each holding a contact_number, and an int sms_sender.
 * Setters keep list references as given, so the caller's later edits to a list change what this
 * body returns.
 */
package com.garteto.camera.domain.dto.friendalbum;

import java.util.List;

public class ReqInviteFriend2AlbumBody {
    private String album_id;
    /**
     * Null until set. An empty list is stored as is, distinct from null.
     */
    private List<InviteOpers> invite_opers;
    private List<InviteContacts> invite_contacts;
    /**
     * Defaults to 0 through Java field initialisation.
     */
    private int sms_sender;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public List<InviteOpers> getInvite_opers() {
        return invite_opers;
    }

    public void setInvite_opers(List<InviteOpers> invite_opers) {
        this.invite_opers = invite_opers;
    }

    public List<InviteContacts> getInvite_contacts() {
        return invite_contacts;
    }

    public void setInvite_contacts(List<InviteContacts> invite_contacts) {
        this.invite_contacts = invite_contacts;
    }

    public int getSms_sender() {
        return sms_sender;
    }

    public void setSms_sender(int sms_sender) {
        this.sms_sender = sms_sender;
    }

    /**
     * Static nested type, so ReqInviteFriend2Album callers can build entries without a body
     * instance.
     */
    public static class InviteOpers{
        private String oper_id;

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }
    }

    /**
     * contact_number is a String, so leading zeros or a plus sign survive unchanged.
     */
    public static class InviteContacts{
        private String contact_number;

        public String getContact_number() {
            return contact_number;
        }

        public void setContact_number(String contact_number) {
            this.contact_number = contact_number;
        }
    }
}
