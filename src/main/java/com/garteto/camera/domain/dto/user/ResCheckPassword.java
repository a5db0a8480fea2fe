/*
 * Parses a password-check response and offers getErrorNum, which reads the error count from the
 * parsed body. Call fromJson first, since the getter goes straight through getResponse_body().
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCheckPassword extends BaseResponse<BaseResponseHead, ResCheckPasswordBody> {

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();

        BaseResponse<BaseResponseHead, ResCheckPasswordBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResCheckPasswordBody>>(){}.getType());
        this.setResponse_head(baseRequest.getResponse_head());
        this.setResponse_body(baseRequest.getResponse_body());
    }


    /**
     * An error_num absent from the JSON reads as 0.
     */
    public int getErrorNum() {
        return getResponse_body().getNum();
    }
}
