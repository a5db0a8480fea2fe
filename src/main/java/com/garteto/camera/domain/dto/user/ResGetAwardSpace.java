/*
 * Parses an award-space response and adds three shortcuts: the response code and error content
 * from the head, and the award space from the body. Each shortcut needs fromJson to have set that
 * part.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResGetAwardSpace extends BaseResponse<BaseResponseHead, ResGetAwardSpaceBody>{

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ResGetAwardSpaceBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResGetAwardSpaceBody>>(){}.getType());
        this.setResponse_head(baseRequest.getResponse_head());
        this.setResponse_body(baseRequest.getResponse_body());
    }

    public String getResponseCode(){
        return getResponse_head().getResponse_code() ;
    }

    /**
     * Overrides the base getter to read the error content from the head.
     */
    @Override
    public String getError_content() {
        return getResponse_head().getError_content();
    }

    /**
     * Returns the string unconverted, so a caller that needs a number must parse it.
     */
    public String getAwardSpace(){
        return getResponse_body().getAwardSpace();
    }
}
