/*
 * Response for a praise request, parsed from JSON; getCallback_list exposes the per-photo praise
 * entries.
 */
package com.garteto.camera.domain.dto.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResPraisePhoto extends BaseResponse<BaseResponseHead,ResPraisePhotoBody> {

    /**
     * The TypeToken subclass keeps both generic arguments so the body parses as
     * ResPraisePhotoBody; body then head are copied onto this object.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ResPraisePhotoBody> bodyBaseResponse =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResPraisePhotoBody>>() {
        }.getType());
        setResponse_body(bodyBaseResponse.getResponse_body());
        setResponse_head(bodyBaseResponse.getResponse_head());
    }

    /**
     * Throws NullPointerException if no body was set.
     */
    public List<ResPraisePhotoBody.CallbackPraise> getCallback_list(){
        return getResponse_body().getCallback_list();
    }
}
