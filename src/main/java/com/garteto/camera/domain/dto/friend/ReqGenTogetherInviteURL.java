/*
 * Request with a ReqGenTogetherInviteURLBody: the constructor installs a fresh head and body, and
 * fromJson replaces both with objects parsed from JSON.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGenTogetherInviteURL extends BaseRequest<BaseRequestHead, ReqGenTogetherInviteURLBody> {

    public ReqGenTogetherInviteURL(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqGenTogetherInviteURLBody requestBody = new ReqGenTogetherInviteURLBody();
        setRequestBody(requestBody);
    }

    /**
     * Gson needs the anonymous TypeToken to see both generic arguments; null or empty input
     * returns null from fromJson, so the getter calls below throw.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqGenTogetherInviteURLBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqGenTogetherInviteURLBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
