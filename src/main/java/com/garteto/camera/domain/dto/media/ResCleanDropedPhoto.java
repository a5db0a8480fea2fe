/*
 * Reply to the clear request, filled by fromJson; the two getters then read the sync token and the
 * used storage from the parsed body.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCleanDropedPhoto extends BaseResponse<BaseResponseHead, ResCleanDropedPhotoBody> {

    public ResCleanDropedPhoto() {
        super();
    }

    /**
     * Parsing goes through a TypeToken so the body arrives as a ResCleanDropedPhotoBody, and the
     * head and body from the parse replace the current ones.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ResCleanDropedPhotoBody> response = gson
                .fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResCleanDropedPhotoBody>>() {
                }.getType());
        this.setResponse_head(response.getResponse_head());
        this.setResponse_body(response.getResponse_body());
    }

    public String getSync_token() {
        return getResponse_body().getSync_token();
    }

    public String getUsed_storage() {
        return getResponse_body().getUsed_storage();
    }

}
