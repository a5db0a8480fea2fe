/*
 * Parses the reply to a user-info change. The body is empty, so the head is the only content.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyUserInfo extends BaseResponse<BaseResponseHead,ResModifyUserInfoBody> {
    @Override
    public void fromJson(String json) {
        Gson gson=new Gson();
        // Empty json makes Gson return null, so the getter call that follows throws.
        ResModifyUserInfo resModifyUserInfo=gson.fromJson(json,ResModifyUserInfo.class);
        setResponse_head(resModifyUserInfo.getResponse_head());
        setResponse_body(resModifyUserInfo.getResponse_body());
    }
}
