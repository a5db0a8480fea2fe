/*
 * Builds a join request keyed by a watchword plus a latitude/longitude pair. The constructor
 * attaches a new head and a ReqJoinFriendByWatchWordBody, and the three setters copy their values
 * into it.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqJoinFriendByWatchWord extends BaseRequest<BaseRequestHead,ReqJoinFriendByWatchWordBody> {
     public ReqJoinFriendByWatchWord(){
         BaseRequestHead head=new BaseRequestHead();
         ReqJoinFriendByWatchWordBody body=new ReqJoinFriendByWatchWordBody();
         setRequestHead(head);
         setRequestBody(body);
     }
    public void setLatitude(double latitude){
            getRequestBody().setLatitude(latitude);
    }

    public void setLongitude(double longitude){
            getRequestBody().setLongitude(longitude);
    }

    /**
     * The watchword string is passed through untouched, with no trimming or case change here.
     */
    public void setWatchword(String watchword){
            getRequestBody().setWatchword(watchword);
    }
}
