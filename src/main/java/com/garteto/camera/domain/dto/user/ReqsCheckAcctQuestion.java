/*
 * Parses a response, not a request. fromJson fills head and body from JSON through a TypeToken,
 * and getErrorNum reads the error count from the parsed body.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

/**
 * 检查安全问题是否回答正确请求
 */
public class ReqsCheckAcctQuestion extends BaseResponse<BaseResponseHead, ReqsCheckAcctQuestionBody> {

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();

        BaseResponse<BaseResponseHead, ReqsCheckAcctQuestionBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ReqsCheckAcctQuestionBody>>(){}.getType());
        this.setResponse_head(baseRequest.getResponse_head());
        this.setResponse_body(baseRequest.getResponse_body());
    }

    /**
     * Needs a body set by fromJson; if the JSON lacked error_num, this returns the int default 0.
     */
    public int getErrorNum() {
        return getResponse_body().getNum();
    }
}
