/*
 * Parses a registration reply with a ResRegisterUserHead and a ResRegisterUserBody, and forwards
 * four getters for the tokens and oper_id.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;

public class ResRegisterUser extends BaseResponse<ResRegisterUserHead, ResRegisterUserBody>{

    @Override
    public void fromJson(String json) {
        // The TypeToken is needed because a plain class literal would lose the generic arguments.
        // Empty input leaves res1 null, and the head copy throws.
        BaseResponse<ResRegisterUserHead, ResRegisterUserBody> res1 = new Gson().fromJson(json, new TypeToken<BaseResponse<ResRegisterUserHead, ResRegisterUserBody>>() {}.getType());
        setResponse_head(res1.getResponse_head());
        setResponse_body(res1.getResponse_body());
    }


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
}
