/*
 * Builds a request that takes an album id and a member id. The constructor creates an empty head
 * and body so setAlbumId and setMemberId can write at once, while fromJson replaces both with what
 * Gson parses.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqDeleteMember extends BaseRequest<BaseRequestHead, ReqDeleteMemberBody> {

    public ReqDeleteMember() {
        BaseRequestHead head = new BaseRequestHead();
        ReqDeleteMemberBody body = new ReqDeleteMemberBody();
        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    @Override
    public void fromJson(String json) {
        BaseRequest request = new Gson().fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqDeleteMemberBody>>() {
        }.getType());
        this.setRequestBody((ReqDeleteMemberBody) request.getRequestBody());
        this.setRequestHead((BaseRequestHead) request.getRequestHead());
    }

    public void setAlbumId(String albumId) {
        this.getRequestBody().setAlbum_id(albumId);
    }

    /**
     * The member id is stored in the body's oper_id field, which is the key the request carries it
     * under.
     */
    public void setMemberId(String memberId) {
        this.getRequestBody().setOper_id(memberId);
    }
}
