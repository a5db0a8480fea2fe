/*
 * Nearby ask request that carries an album id. The constructor supplies head and body, setAlbumId
 * writes the id, and fromJson replaces head and body with parsed ones.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqNearbyAsk extends BaseRequest<BaseRequestHead, ReqNearbyAskBody> {
    public ReqNearbyAsk(){
        BaseRequestHead ReqNearbyAskHead = new BaseRequestHead();
        ReqNearbyAskBody ReqNearbyAskBody = new ReqNearbyAskBody();
        setRequestHead(ReqNearbyAskHead);
        setRequestBody(ReqNearbyAskBody);
    }
    public void fromJson(String json){
        TypeToken<BaseRequest<BaseRequestHead, ReqNearbyAskBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqNearbyAskBody>>(){};
        BaseRequest<BaseRequestHead, ReqNearbyAskBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    /**
     * Writes into whichever body is current, so calling it after fromJson changes the parsed body.
     */
    public void setAlbumId(String albumId) {
        getRequestBody().setAlbum_id(albumId);
    }
}
