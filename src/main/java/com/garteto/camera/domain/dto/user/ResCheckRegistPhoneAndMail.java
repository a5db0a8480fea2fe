/*
 * Parses a response and exposes the body's int exists value through getExists. fromJson must run
 * first so that a body is set.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCheckRegistPhoneAndMail extends BaseResponse<BaseResponseHead, ResCheckRegistPhoneAndMailBody>{

    public int getExists(){
        return getResponse_body().getExists();
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();

        // The TypeToken tells Gson to build a ResCheckRegistPhoneAndMailBody for the body rather
        // than a generic structure.
        BaseResponse<BaseResponseHead, ResCheckRegistPhoneAndMailBody> baseResponse =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResCheckRegistPhoneAndMailBody>>(){}.getType());
        this.setResponse_head(baseResponse.getResponse_head());
        this.setResponse_body(baseResponse.getResponse_body());
    }
}
