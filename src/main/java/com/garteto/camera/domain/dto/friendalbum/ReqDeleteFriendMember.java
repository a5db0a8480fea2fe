/*
 * Builds a request that names an album and an oper_id. The constructor attaches a new head and a
 * ReqDeleteFriendMemberBody, and both setters write straight into that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqDeleteFriendMember extends BaseRequest<BaseRequestHead,ReqDeleteFriendMemberBody> {
      public ReqDeleteFriendMember(){
          BaseRequestHead head =new BaseRequestHead();
          ReqDeleteFriendMemberBody body=new ReqDeleteFriendMemberBody();
          setRequestHead(head);
          setRequestBody(body);
      }

      public void setAlbum_id(String album_id){
          getRequestBody().setAlbum_id(album_id);
      }

      /**
       * Each call replaces the single oper_id held by the body, so one request names only one
       * oper_id.
       */
      public void setOper_id(String oper_id){
         getRequestBody().setOper_id(oper_id);
      }
}
