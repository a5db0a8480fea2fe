/*
 * Request pairing a default head with a ReqMultpartBody, which fromJson can replace together with
 * the head from JSON text.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqMultipart extends BaseRequest<BaseRequestHead, ReqMultpartBody> {

    public ReqMultipart() {
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqMultpartBody requestBody = new ReqMultpartBody();
        setRequestBody(requestBody);
    }

    /**
     * Parses into a temporary request typed by TypeToken, then copies body first and head second
     * onto this object; malformed JSON throws JsonSyntaxException.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqMultpartBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqMultpartBody>>() {
                }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
