/*
 * Request pairing a default head with a ReqGenMessageAlbumURLBody; fromJson can swap both for
 * objects parsed from JSON.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGenMessageAlbumURL extends BaseRequest<BaseRequestHead,ReqGenMessageAlbumURLBody> {

    /**
     * Creating both parts here means getRequestBody() returns a usable body before any fromJson
     * call.
     */
    public ReqGenMessageAlbumURL(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqGenMessageAlbumURLBody requestBody = new ReqGenMessageAlbumURLBody();
        setRequestBody(requestBody);
    }

    /**
     * Replaces rather than merges: values set earlier on the body or head are dropped for whatever
     * the JSON holds.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqGenMessageAlbumURLBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqGenMessageAlbumURLBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
