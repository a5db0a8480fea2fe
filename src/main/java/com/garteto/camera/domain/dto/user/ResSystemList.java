/*
 * Parses a system-list response from JSON: Gson fills a generic response through a TypeToken
 * carrying the body type, and the head and body are then copied onto this instance.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResSystemList extends BaseResponse<BaseResponseHead, ResSystemListBody>{

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // The TypeToken keeps ResSystemListBody as the body type at runtime, so Gson does not
        // build a plain map.
        BaseResponse<BaseResponseHead, ResSystemListBody> res = gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResSystemListBody>>(){}.getType());
        setResponse_head(res.getResponse_head());
        setResponse_body(res.getResponse_body());
    }
}
