/*
 * Reply to the favourite request. fromJson parses the JSON envelope with ResModifyPhotoBody as the
 * body type, the same fieldless body the photo edit reply uses, and then stores the parsed head
 * and body.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResFavorStackOfPhoto extends BaseResponse<BaseResponseHead, ResModifyPhotoBody> {

    public ResFavorStackOfPhoto() {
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
