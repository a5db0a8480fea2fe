/*
 * Builds the join-album request. The constructor installs a new head and a ReqJoinFriendAlbumBody,
 * and setAlbum_id forwards the one album id that callers supply into that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqJoinFriendAlbum extends BaseRequest<BaseRequestHead,ReqJoinFriendAlbumBody> {

    public ReqJoinFriendAlbum(){
        BaseRequestHead head=new BaseRequestHead();
        ReqJoinFriendAlbumBody body=new ReqJoinFriendAlbumBody();
        setRequestHead(head);
        setRequestBody(body);
    }
    public void setAlbum_id(String album_id){
        getRequestBody().setAlbum_id(album_id);
    }

}
