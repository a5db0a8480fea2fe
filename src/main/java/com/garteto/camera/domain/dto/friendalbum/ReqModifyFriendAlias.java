/*
 * Builds a request that sets oper_alias for an album. The constructor attaches a new head and a
 * ReqModifyFriendAliasBody, and both setters write into that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyFriendAlias extends BaseRequest<BaseRequestHead,ReqModifyFriendAliasBody> {
         public ReqModifyFriendAlias(){
             BaseRequestHead head=new BaseRequestHead();
             ReqModifyFriendAliasBody body=new ReqModifyFriendAliasBody();
             setRequestHead(head);
             setRequestBody(body);
         }

        public void setAlbum_id(String album_id){
             getRequestBody().setAlbum_id(album_id);
        }

        /**
         * Carries no member id, unlike ReqModifyFriendMemberAlias, so only the album and the alias
         * are stored.
         */
        public void setOper_alias(String oper_alias){
              getRequestBody().setOper_alias(oper_alias);
        }
}
