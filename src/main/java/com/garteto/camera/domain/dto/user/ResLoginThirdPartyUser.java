/*
 * Parses a third-party login reply and forwards each credential getter to the body, so callers
 * read tokens, keys and ids straight off the response.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResLoginThirdPartyUser extends BaseResponse<BaseResponseHead, ResLoginThirdPartyUserBody> {

    @Override
    public void fromJson(String json) {
        Gson gson=new Gson();
        // Parsing into this class lets Gson take the head and body types from the extends clause,
        // so no TypeToken is needed. The temporary object only supplies the two parts copied
        // below.
        ResLoginThirdPartyUser resLoginThirdPartyUser=gson.fromJson(json,ResLoginThirdPartyUser.class);
        setResponse_body(resLoginThirdPartyUser.getResponse_body());
        setResponse_head(resLoginThirdPartyUser.getResponse_head());
    }

    /**
     * Each getter assumes fromJson stored a body; a reply without one leaves nothing to read.
     */
    public String getSync_token(){
        return getResponse_body().getSync_token();
    }

    public String getAccess_token(){
        return getResponse_body().getAccess_token();
    }

    public String getRefresh_token(){
        return getResponse_body().getRefresh_token();
    }

    public String getOper_id(){
        return getResponse_body().getOper_id();
    }

    public String getAccess_key(){
        return getResponse_body().getAccess_key();
    }

    public String getSecrect_key(){
        return getResponse_body().getSecrect_key();
    }

    public String getBucket_id(){
        return getResponse_body().getBucket_id();
    }

    public String getHold_family(){
        return getResponse_body().getHold_family();
    }
}
