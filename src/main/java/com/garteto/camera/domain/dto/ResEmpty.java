/*
 * Response DTO with an empty body; fromJson lets Gson parse the generic BaseResponse type through
 * a TypeToken, then copies the parsed head and body onto this instance, replacing earlier values.
 */
package com.garteto.camera.domain.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ResEmpty extends BaseResponse<BaseResponseHead, ResEmptyBody> {


    @Override
    public void fromJson(String json) {
        BaseResponse<BaseResponseHead, ResEmptyBody> resEmpty = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResEmptyBody>>() {
        }.getType());
        setResponse_head(resEmpty.getResponse_head());
        setResponse_body(resEmpty.getResponse_body());
    }
}
