/*
 * Parses a user-info reply, then forwards three getters to the body so callers skip the body step.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResGetUserBaseInfo extends BaseResponse<BaseResponseHead,ResGetUserBaseInfoBody> {

    @Override
    public void fromJson(String json) {
        // The TypeToken gives Gson the concrete body type. If json is empty, Gson returns null and
        // the head copy throws.
        BaseResponse<BaseResponseHead, ResGetUserBaseInfoBody> res1 = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResGetUserBaseInfoBody>>() {
        }.getType());
        setResponse_head(res1.getResponse_head());
        setResponse_body(res1.getResponse_body());
    }
    public ResGetUserBaseInfoBody.BaseInfo getBase_info() {
        return getResponse_body().getBase_info();
    }
    /**
     * Reads false when the reply leaves out registed.
     */
    public boolean isRegisted() {
        return getResponse_body().isRegisted();
    }
    public List<ResGetUserBaseInfoBody.OAuthInfo> getOauth_info() {
        return getResponse_body().getOauth_info();
    }

}
