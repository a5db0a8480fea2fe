/*
 * Builds the disband-album request. The constructor installs a new head and a
 * ReqDisbandFriendAlbumBody, and the one setter stores the album id in that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqDisbandFriendAlbum extends BaseRequest<BaseRequestHead,ReqDisbandFriendAlbumBody> {
    public  ReqDisbandFriendAlbum(){
        BaseRequestHead head=new BaseRequestHead();
        ReqDisbandFriendAlbumBody body=new ReqDisbandFriendAlbumBody();
        setRequestHead(head);
        setRequestBody(body);
    }
    /**
     * The only value this wrapper lets callers set.
     */
    public void setAlbum_id(String album_id){
         getRequestBody().setAlbum_id(album_id);
    }

}
