/*
 * Builds the album-edit request. The constructor installs a new head and a
 * ReqModifyAlbumFriendBody, and the setters forward the album id, name, description and last
 * update time into it.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * The body type is ReqModifyAlbumFriendBody, with Album before Friend, unlike this class name. The
 * setters below call methods on that type.
 */
public class ReqModifyFriendAlbum extends BaseRequest<BaseRequestHead,ReqModifyAlbumFriendBody> {
     public ReqModifyFriendAlbum(){
         BaseRequestHead head=new BaseRequestHead();
         ReqModifyAlbumFriendBody body=new ReqModifyAlbumFriendBody();
         setRequestHead(head);
         setRequestBody(body);
     }

     public void  setAlbum_name(String album_name){
         getRequestBody().setAlbum_name(album_name);
     }

    public void  setAlbum_desc(String album_desc){
        getRequestBody().setAlbum_desc(album_desc);
    }
    public void  setLast_update_time(long last_update_time){
             getRequestBody().setLast_update_time(last_update_time);
    }
    /**
     * Unlike ReqCreateFriendAlbum, this request also carries an album id alongside the name,
     * description and time.
     */
    public void setAlbum_id(String album_id){
             getRequestBody().setAlbum_id(album_id);
     }
}
