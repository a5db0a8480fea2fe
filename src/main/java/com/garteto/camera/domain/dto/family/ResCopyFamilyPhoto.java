/*
 * Copy-photo response: fromJson fills the head and body from the JSON text, and the getters then
 * read used storage and the new photo list from that body.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResCopyFamilyPhoto extends BaseResponse<BaseResponseHead, ResCopyFamilyPhotoBody> {

    @Override
    public void fromJson(String jsonString) {
        // The anonymous TypeToken keeps both generic arguments at run time, so Gson builds a typed
        // body object rather than a map.
        setResponse_body(((BaseResponse<BaseResponseHead,ResCopyFamilyPhotoBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResCopyFamilyPhotoBody>>() {}.getType())).getResponse_body());
        setResponse_head(((BaseResponse<BaseResponseHead,ResCopyFamilyPhotoBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResCopyFamilyPhotoBody>>() {}.getType())).getResponse_head());
    }

    /**
     * Both getters read through the body, so they need fromJson to have run first.
     */
    public String getUsed_storage() {
        return getResponse_body().getUsed_storage();
    }

    public List<ResCopyFamilyPhotoBody.NewPhoto> getNew_photos() {
        return getResponse_body().getNew_photos();
    }
}
