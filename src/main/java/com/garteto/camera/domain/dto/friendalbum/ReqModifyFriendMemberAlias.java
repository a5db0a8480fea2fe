/*
 * Builds a request with an album id, an oper_alias and a member id. The constructor installs a new
 * head and a ReqModifyFriendMemberAliasBody, and each setter forwards one string into it.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyFriendMemberAlias extends BaseRequest<BaseRequestHead,ReqModifyFriendMemberAliasBody> {

      public ReqModifyFriendMemberAlias(){
          BaseRequestHead head=new BaseRequestHead();
          ReqModifyFriendMemberAliasBody body=new ReqModifyFriendMemberAliasBody();
          setRequestHead(head);
          setRequestBody(body);
      }

            public void setAlbum_id(String album_id){
                  getRequestBody().setAlbum_id(album_id);
            }

            public void setOper_alias(String oper_alias){
                getRequestBody().setOper_alias(oper_alias);
            }

            /**
             * member_id is the field that sets this request apart from ReqModifyFriendAlias, which
             * stores only album and alias.
             */
            public void setMember_id(String member_id){
                getRequestBody().setMember_id(member_id);
            }
}
