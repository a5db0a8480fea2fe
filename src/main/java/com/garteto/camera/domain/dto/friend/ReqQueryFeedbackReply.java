/*
 * Request wrapping a ReqQueryFeedbackReplyBody whose only field is flow_id; the constructor builds
 * default parts and fromJson replaces them from JSON.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryFeedbackReply extends BaseRequest<BaseRequestHead,ReqQueryFeedbackReplyBody> {

    public ReqQueryFeedbackReply(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqQueryFeedbackReplyBody requestBody = new ReqQueryFeedbackReplyBody();
        setRequestBody(requestBody);
    }

    /**
     * Gson fills a temporary BaseRequest, typed by the anonymous TypeToken, and its body and head
     * then replace this object's; null or empty input makes the getters throw.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqQueryFeedbackReplyBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqQueryFeedbackReplyBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
