/*
 * Delete-member response: fromJson parses the JSON with Gson and a TypeToken, then copies the body
 * and head into this object. The body type has no fields, so the head is the only part with
 * readable values.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResDeleteFamilyMember extends BaseResponse<BaseResponseHead, ResDeleteFamilyMemberBody> {
    @Override
    public void fromJson(String jsonString) {
        // A missing response_body leaves the body null; a present one becomes an empty object.
        setResponse_body(((BaseResponse<BaseResponseHead,ResDeleteFamilyMemberBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResDeleteFamilyMemberBody>>() {}.getType())).getResponse_body());
        setResponse_head(((BaseResponse<BaseResponseHead,ResDeleteFamilyMemberBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResDeleteFamilyMemberBody>>() {}.getType())).getResponse_head());
    }
}
