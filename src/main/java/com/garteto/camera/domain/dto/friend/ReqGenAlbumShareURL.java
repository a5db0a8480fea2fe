/*
 * Request for an album share link: the constructor installs a fresh head and
 * ReqGenAlbumShareURLBody, and fromJson can replace both with objects parsed from JSON.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGenAlbumShareURL extends BaseRequest<BaseRequestHead,ReqGenAlbumShareURLBody> {

    public ReqGenAlbumShareURL(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqGenAlbumShareURLBody requestBody = new ReqGenAlbumShareURLBody();
        setRequestBody(requestBody);
    }

    /**
     * Parses into a temporary BaseRequest typed by TypeToken, then moves its body and head onto
     * this; null or empty input makes Gson return null and this throws.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqGenAlbumShareURLBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqGenAlbumShareURLBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
