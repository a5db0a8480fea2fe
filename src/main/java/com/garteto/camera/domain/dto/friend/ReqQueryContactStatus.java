/*
 * Request carrying a ReqQueryContactStatusBody of contacts and a last_request_time; the
 * constructor builds default parts and fromJson replaces them.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryContactStatus extends BaseRequest<BaseRequestHead,ReqQueryContactStatusBody> {


    public ReqQueryContactStatus(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqQueryContactStatusBody requestBody = new ReqQueryContactStatusBody();
        setRequestBody(requestBody);
    }

    /**
     * Whatever head and body were set before are dropped for the parsed ones; the TypeToken lets
     * Gson build ContactItem entries rather than maps.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqQueryContactStatusBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqQueryContactStatusBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
