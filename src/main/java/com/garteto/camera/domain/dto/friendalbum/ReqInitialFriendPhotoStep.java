/*
 * Builds a request with album_id, query_num and flow_id. The constructor installs a new head and a
 * ReqInitialFriendPhotoStepBody, and each setter forwards its string into that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqInitialFriendPhotoStep extends BaseRequest<BaseRequestHead,ReqInitialFriendPhotoStepBody> {
         public ReqInitialFriendPhotoStep(){
             BaseRequestHead head=new BaseRequestHead();
             ReqInitialFriendPhotoStepBody body=new ReqInitialFriendPhotoStepBody();
             setRequestHead(head);
             setRequestBody(body);
         }

         public void setAlbum_id(String album_id){
             getRequestBody().setAlbum_id(album_id);
         }

         /**
          * query_num is passed as a String, not a number, so no parsing or range check happens
          * here. The same holds for flow_id below.
          */
         public void setQuery_num(String query_num){
            getRequestBody().setQuery_num(query_num);
         }

         public void setFlow_id(String flow_id){
            getRequestBody().setFlow_id(flow_id);
         }
}
