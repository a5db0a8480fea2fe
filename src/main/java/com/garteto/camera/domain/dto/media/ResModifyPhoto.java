/*
 * Reply to the photo edit request. fromJson parses the envelope through a TypeToken so the body
 * becomes a ResModifyPhotoBody, then copies the head and body in. The body has no fields, so
 * everything read is carried in the head.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyPhoto extends BaseResponse<BaseResponseHead, ResModifyPhotoBody> {

    public ResModifyPhoto() {
        super();
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ResModifyPhotoBody> response = gson
                .fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResModifyPhotoBody>>() {
                }.getType());
        this.setResponse_head(response.getResponse_head());
        this.setResponse_body(response.getResponse_body());
    }

}
