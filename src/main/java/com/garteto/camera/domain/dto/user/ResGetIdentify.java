/*
 * Parses a response carrying an indentify code and exposes it through getIndentify_code, which
 * reads the body that fromJson sets.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

/**
 * 获取验证码
 */
public class ResGetIdentify extends BaseResponse<BaseResponseHead, ResGetIdentifyBody> {

    public String getIndentify_code() {
        return getResponse_body().getIndentify_code();
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();

        // The TypeToken makes Gson build a ResGetIdentifyBody for the body. For an empty or null
        // JSON string, Gson returns null, and the following line throws.
        BaseResponse<BaseResponseHead, ResGetIdentifyBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResGetIdentifyBody>>(){}.getType());
        this.setResponse_head(baseRequest.getResponse_head());
        this.setResponse_body(baseRequest.getResponse_body());
    }

}
