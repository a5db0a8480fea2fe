/*
 * Parses the reply to submitting questions into a head and a fieldless ResSetQuestionBody.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResSetQuestion extends BaseResponse<BaseResponseHead,ResSetQuestionBody> {
    @Override
    public void fromJson(String json) {
        // Passing the full generic type keeps Gson from falling back to raw types. Empty json
        // yields null, and the head copy throws.
        BaseResponse<BaseResponseHead, ResSetQuestionBody> baseResponse = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResSetQuestionBody>>() {
        }.getType());
        setResponse_head(baseResponse.getResponse_head());
        setResponse_body(baseResponse.getResponse_body());
    }
}
