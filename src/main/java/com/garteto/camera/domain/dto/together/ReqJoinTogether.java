/*
 * Request to join a together album, carried in a ReqDisbandTogetherBody that holds the album id.
 * The constructor supplies head and body, setAlbum_id fills the id, and fromJson replaces both
 * with parsed ones.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqJoinTogether extends BaseRequest<BaseRequestHead,ReqDisbandTogetherBody> {
    public ReqJoinTogether(){
        BaseRequestHead reqDisHead = new BaseRequestHead();
        ReqDisbandTogetherBody reqDisBody = new ReqDisbandTogetherBody();
        setRequestHead(reqDisHead);
        setRequestBody(reqDisBody);
    }
    public void fromJson(String json){
        TypeToken<BaseRequest<BaseRequestHead,ReqDisbandTogetherBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqDisbandTogetherBody>>(){};
        // Gson yields null for empty input, which makes the following line throw
        // NullPointerException.
        BaseRequest<BaseRequestHead,ReqDisbandTogetherBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    public void setAlbum_id(String albumId){
        getRequestBody().setAlbum_id(albumId);
    }
}
