/*
 * Builds a query request. The constructor installs a new head and a ReqQueryDiverseFriendInfoBody,
 * and the setters forward a sync_token string, a list of SyncAlbum entries and a list of
 * PhotoBrowse entries into that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqQueryDiverseFriendInfo extends BaseRequest<BaseRequestHead,ReqQueryDiverseFriendInfoBody>{
    public ReqQueryDiverseFriendInfo(){
        BaseRequestHead head=new BaseRequestHead();
        ReqQueryDiverseFriendInfoBody body=new ReqQueryDiverseFriendInfoBody();
        setRequestHead(head);
        setRequestBody(body);
    }

    /**
     * sync_token is forwarded as a plain string, with no check here.
     */
    public void setSync_token(String sync_token){
                getRequestBody().setSync_token(sync_token);
    }

    /**
     * Both lists are handed to the body unchanged. This wrapper makes no copy and no check for
     * null or empty.
     */
    public void setSync_album( List<ReqQueryDiverseFriendInfoBody.SyncAlbum> sync_album){
               ((ReqQueryDiverseFriendInfoBody)getRequestBody()).setSync_album(sync_album);
    }
    public void setBrowse_list(List<ReqQueryDiverseFriendInfoBody.PhotoBrowse> browse_list){
        ((ReqQueryDiverseFriendInfoBody)getRequestBody()).setBrowse_list(browse_list);
    }

}
