/*
 * Parses a bind response and exposes its body's bind result and error description through two
 * shortcut getters. Both getters need fromJson to have set a body first.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResBindMailAndPhone2User extends BaseResponse<BaseResponseHead, ResBindMailAndPhone2UserBody>{

    public String getBind_result(){
        return getResponse_body().getBind_result();
    }
    public String getError_desc(){
        return getResponse_body().getError_desc();
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // No TypeToken is needed here, because this subclass fixes its superclass type arguments
        // in its declaration, and Gson reads them from there.
        ResBindMailAndPhone2User baseRequest =
                gson.fromJson(json, ResBindMailAndPhone2User.class);

        this.setResponse_body(baseRequest.getResponse_body());
        this.setResponse_head(baseRequest.getResponse_head());
    }

}
