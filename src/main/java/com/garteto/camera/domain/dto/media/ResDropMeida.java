/*
 * Reply to the drop request; fromJson parses the envelope, and getSync_token reads the token from
 * the parsed body.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResDropMeida extends BaseResponse<BaseResponseHead, ResDropMeidaBody> {

    public ResDropMeida() {
        super();
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ResDropMeidaBody> response = gson
                .fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResDropMeidaBody>>() {
                }.getType());
        this.setResponse_head(response.getResponse_head());
        this.setResponse_body(response.getResponse_body());
    }

    /**
     * Reads the body directly, so it throws NullPointerException if no body has been set, as
     * happens when the JSON has none.
     */
    public String getSync_token() {
        return getResponse_body().getSync_token();
    }

}
