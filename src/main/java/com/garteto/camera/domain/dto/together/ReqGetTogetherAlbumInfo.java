/*
 * Request for one together album's details, addressed by album id. The constructor creates head
 * and body, setAlbum_id writes into that body, and fromJson swaps in a parsed head and body.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetTogetherAlbumInfo extends BaseRequest<BaseRequestHead,ReqGetTogetherAlbumInfoBody> {
    public ReqGetTogetherAlbumInfo(){
        BaseRequestHead ReqGetTogetherInfoHead = new BaseRequestHead();
        ReqGetTogetherAlbumInfoBody ReqGetTogetherInfoBody = new ReqGetTogetherAlbumInfoBody();
        setRequestHead(ReqGetTogetherInfoHead);
        setRequestBody(ReqGetTogetherInfoBody);
    }

    @Override
    public void fromJson(String json) {
        TypeToken<BaseRequest<BaseRequestHead,ReqGetTogetherAlbumInfoBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqGetTogetherAlbumInfoBody>>(){};
        BaseRequest<BaseRequestHead,ReqGetTogetherAlbumInfoBody> g = new Gson().fromJson(json,toker.getType());
        // The body now comes from the parsed JSON, so an album id set earlier through setAlbum_id
        // is not kept.
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    /**
     * Relies on a non-null body, which the constructor installs.
     */
    public void setAlbum_id(String albumId){
        getRequestBody().setAlbum_id(albumId);
    }
}
