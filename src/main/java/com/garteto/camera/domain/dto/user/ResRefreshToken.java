/*
 * Parses a token-refresh reply and exposes the access and refresh tokens from its body.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResRefreshToken extends BaseResponse<BaseResponseHead,ResRefreshTokenBody> {

    @Override
    public void fromJson(String json) {
        Gson gson=new Gson();
        // Gson takes the body type from the extends clause, so parsing into this class needs no
        // TypeToken.
        ResRefreshToken resRefreshToken=gson.fromJson(json,ResRefreshToken.class);
        setResponse_body(resRefreshToken.getResponse_body());
        setResponse_head(resRefreshToken.getResponse_head());
    }

    public String getAccess_token(){
        return getResponse_body().getAccess_token();
    }

    public String getRefresh_token(){
        return getResponse_body().getRefresh_token();
    }
}
