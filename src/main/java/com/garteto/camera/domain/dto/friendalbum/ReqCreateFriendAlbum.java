/*
 * Builds a create-album request. The constructor installs a new head and a
 * ReqCreateFriendAlbumBody, and the three setters copy the album name, description and last update
 * time into that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqCreateFriendAlbum extends BaseRequest<BaseRequestHead,ReqCreateFriendAlbumBody> {
     /**
      * Must run before any setter, since each setter reaches the body through getRequestBody().
      */
     public ReqCreateFriendAlbum(){
         BaseRequestHead head=new BaseRequestHead();
         ReqCreateFriendAlbumBody body=new ReqCreateFriendAlbumBody();
         setRequestHead(head);
         setRequestBody(body);
     }
    public void setAlbum_name(String album_name){

        getRequestBody().setAlbum_name(album_name);
    }

    public void setAlbum_desc(String album_desc){
        getRequestBody().setAlbum_desc(album_desc);
    }

    /**
     * Passed on as a long, with no unit or range check here.
     */
    public void setLast_update_time(long last_update_time){
        getRequestBody().setLast_update_time(last_update_time);
    }
}
