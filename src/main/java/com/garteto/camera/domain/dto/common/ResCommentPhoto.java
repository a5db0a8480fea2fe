/*
 * Response for a comment request, filled from JSON text; getCallback_list exposes the parsed
 * per-comment entries.
 */
package com.garteto.camera.domain.dto.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResCommentPhoto extends BaseResponse<BaseResponseHead,ResCommentPhotoBody> {

    /**
     * The anonymous TypeToken keeps the generic arguments so Gson builds a real
     * ResCommentPhotoBody; null or empty JSON makes Gson return null and the next getter call
     * throws.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ResCommentPhotoBody> bodyBaseResponse =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResCommentPhotoBody>>() {
        }.getType());
        setResponse_body(bodyBaseResponse.getResponse_body());
        setResponse_head(bodyBaseResponse.getResponse_head());
    }

    public List<ResCommentPhotoBody.CommentCallBack> getCallback_list(){
        return getResponse_body().getCallback_list();
    }
}
