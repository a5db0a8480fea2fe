/*
 * Builds the invite request for an album. The constructor pairs a new head with a
 * ReqInviteFriend2AlbumBody, and the setters forward the album id, the sms_sender value and two
 * invite lists into it.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqInviteFriend2Album extends BaseRequest<BaseRequestHead,ReqInviteFriend2AlbumBody> {
     public ReqInviteFriend2Album(){
         BaseRequestHead head=new BaseRequestHead();
         ReqInviteFriend2AlbumBody body=new ReqInviteFriend2AlbumBody();
         setRequestHead(head);
         setRequestBody(body);
     }
    public void setAlbum_id(String album_id){
            getRequestBody().setAlbum_id(album_id);
    }

    /**
     * The body stores this list by reference. It can be set alongside invite_contacts, since
     * nothing here makes the two exclusive.
     */
    public void setInvite_opers(List<ReqInviteFriend2AlbumBody.InviteOpers> invite_opers){
           getRequestBody().setInvite_opers(invite_opers);
    }

    /**
     * If this is never called, sms_sender stays 0 in the body.
     */
    public void setSms_sender(int sms_sender){
            getRequestBody().setSms_sender(sms_sender);

    }

    /**
     * Fills the second list, of InviteContacts entries, independently of invite_opers.
     */
    public void setInvite_contacts(List<ReqInviteFriend2AlbumBody.InviteContacts> invite_contacts ){
        ((ReqInviteFriend2AlbumBody)getRequestBody()).setInvite_contacts(invite_contacts);
    }
}
