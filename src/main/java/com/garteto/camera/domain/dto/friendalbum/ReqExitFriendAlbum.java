/*
 * Builds the exit-album request by pairing a new head with a ReqExitFriendAlbumBody in the
 * constructor. setAlbum_id then forwards the album id into that body, and it is the only value
 * callers set.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqExitFriendAlbum extends BaseRequest<BaseRequestHead,ReqExitFriendAlbumBody> {
    public ReqExitFriendAlbum(){
        BaseRequestHead head=new BaseRequestHead();
        ReqExitFriendAlbumBody body=new ReqExitFriendAlbumBody();
        setRequestHead(head);
        setRequestBody(body);
    }

      public void setAlbum_id(String album_id){
          getRequestBody().setAlbum_id(album_id);
      }
}
