/*
 * Builds the request for creating a watchword on an album. The constructor pairs a new head with a
 * ReqCreateFriendWatchWordBody, and the setters forward the album id and a latitude/longitude pair
 * into it.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqCreateFriendWatchWord extends BaseRequest<BaseRequestHead,ReqCreateFriendWatchWordBody>{
    public ReqCreateFriendWatchWord(){
        BaseRequestHead head=new BaseRequestHead();
        ReqCreateFriendWatchWordBody body=new ReqCreateFriendWatchWordBody();
        setRequestHead(head);
        setRequestBody(body);
    }
    public void setAlbum_id(String album_id){
         getRequestBody().setAlbum_id(album_id);
    }

    /**
     * Latitude and longitude are set by separate calls. Nothing here checks their range or that
     * both were set.
     */
    public void setLatitude(double latitude){
         getRequestBody().setLatitude(latitude);
    }

    public void setLongitude(double longitude){
        getRequestBody().setLongitude(longitude);
    }
}
