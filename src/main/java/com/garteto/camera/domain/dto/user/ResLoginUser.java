/*
 * Parses a login reply with a ResLoginUserHead and a ResLoginUserBody, and exposes the body's
 * eight values through forwarding getters.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;

public class ResLoginUser extends BaseResponse<ResLoginUserHead, ResLoginUserBody> {

    @Override
    public void fromJson(String json) {
        // The anonymous TypeToken subclass keeps both generic arguments at runtime, which Gson
        // needs to build the specific head and body types. A null result from empty input makes
        // the next line throw.
        BaseResponse<ResLoginUserHead, ResLoginUserBody> res1=new Gson().fromJson(json,new TypeToken<BaseResponse<ResLoginUserHead, ResLoginUserBody>>(){}.getType());
        setResponse_head(res1.getResponse_head());
        setResponse_body(res1.getResponse_body());
    }

    /**
     * Like every getter here, this needs a non-null body from fromJson.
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
