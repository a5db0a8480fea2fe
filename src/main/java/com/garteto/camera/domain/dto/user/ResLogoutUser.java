/*
 * Parses a logout reply. The body carries no fields, so only the head holds information.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResLogoutUser extends BaseResponse<BaseResponseHead,ResLogoutUserBody> {

    @Override
    public void fromJson(String json) {
        Gson gson=new Gson();
        // Gson resolves the head and body types from the extends clause of this class.
        ResLogoutUser resLogoutUser=gson.fromJson(json,ResLogoutUser.class);
        setResponse_head(resLogoutUser.getResponse_head());
        setResponse_body(resLogoutUser.getResponse_body());
    }
}
