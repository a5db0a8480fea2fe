/*
 * Nearby invite request carrying an album id and a user id in a ReqNearbyInviteBody. The
 * constructor supplies head and body, the two setters fill the body, and fromJson replaces both
 * with parsed ones.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqNearbyInvite extends BaseRequest<BaseRequestHead,ReqNearbyInviteBody>{
    public ReqNearbyInvite(){
        BaseRequestHead ReqNearbyInviteHead = new BaseRequestHead();
        ReqNearbyInviteBody ReqNearbyInviteBody = new ReqNearbyInviteBody();
        setRequestHead(ReqNearbyInviteHead);
        setRequestBody(ReqNearbyInviteBody);
    }

    @Override
    public void fromJson(String json) {
        TypeToken<BaseRequest<BaseRequestHead, ReqNearbyInviteBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqNearbyInviteBody>>(){};
        BaseRequest<BaseRequestHead, ReqNearbyInviteBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }

    /**
     * Either setter may be called first, since they touch separate fields.
     */
    public void setAlbumId(String id){
        getRequestBody().setAlbum_id(id);
    }
    /**
     * The user id is stored in the body's oper_id field.
     */
    public void setUserId(String id){
        getRequestBody().setOper_id(id);
    }
}
