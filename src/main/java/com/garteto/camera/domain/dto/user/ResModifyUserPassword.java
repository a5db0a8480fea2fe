/*
 * Parses a password-change reply into a head and an empty body. The head is the only part with
 * content.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyUserPassword extends BaseResponse<BaseResponseHead,ResModifyUserPasswordBody> {
    @Override
    public void fromJson(String json) {
        Gson gson=new Gson();
        // Parsing into this subclass lets Gson read both generic types without a TypeToken.
        ResModifyUserPassword resModifyUserPassword=gson.fromJson(json,ResModifyUserPassword.class);
        setResponse_body(resModifyUserPassword.getResponse_body());
        setResponse_head(resModifyUserPassword.getResponse_head());
    }
}
