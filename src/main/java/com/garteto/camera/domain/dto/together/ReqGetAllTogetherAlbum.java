/*
 * Request for the full together album list, pairing a standard head with an empty body. The
 * constructor fills both so the object is usable at once, and fromJson rebuilds both from a JSON
 * string.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetAllTogetherAlbum extends BaseRequest<BaseRequestHead,ReqGetAllTogetherAlbumBody> {
    public ReqGetAllTogetherAlbum(){
        BaseRequestHead ReqGetAllTogetherAlbumHead = new BaseRequestHead();
        ReqGetAllTogetherAlbumBody ReqGetAllTogetherAlbumBody = new ReqGetAllTogetherAlbumBody();
        setRequestHead(ReqGetAllTogetherAlbumHead);
        setRequestBody(ReqGetAllTogetherAlbumBody);
    }
    public void fromJson(String json){
        TypeToken<BaseRequest<BaseRequestHead,ReqGetAllTogetherAlbumBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqGetAllTogetherAlbumBody>>(){};
        // Gson returns null for empty input, so g is null and the next line throws
        // NullPointerException.
        BaseRequest<BaseRequestHead,ReqGetAllTogetherAlbumBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
}
