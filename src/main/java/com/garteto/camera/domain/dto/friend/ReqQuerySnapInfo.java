/*
 * Request carrying a ReqQuerySnapInfoBody; default head and body come from the constructor, and
 * fromJson swaps both for parsed objects.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQuerySnapInfo extends BaseRequest<BaseRequestHead,ReqQuerySnapInfoBody> {

    public ReqQuerySnapInfo(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqQuerySnapInfoBody requestBody = new ReqQuerySnapInfoBody();
        setRequestBody(requestBody);
    }

    /**
     * The TypeToken preserves the generic body type for Gson; values set earlier on this object
     * are lost once the parsed parts are installed.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqQuerySnapInfoBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqQuerySnapInfoBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
