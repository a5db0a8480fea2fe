/*
 * Parses a JSON reply into a head and a ResGetInvetCodeTimeBody, and exposes the body's count as
 * an int.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResGetInvetCodeTime extends BaseResponse<BaseResponseHead,ResGetInvetCodeTimeBody> {

    @Override
    public void fromJson(String json) {
        // The TypeToken keeps the generic body type, so Gson builds a ResGetInvetCodeTimeBody
        // rather than a map.
        BaseResponse<BaseResponseHead,ResGetInvetCodeTimeBody> res1 = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead,ResGetInvetCodeTimeBody>>(){}.getType());
        setResponse_head(res1.getResponse_head());
        setResponse_body(res1.getResponse_body());
    }

    /**
     * Yields 0 if award_num is absent.
     */
    public int getInvetCodeTime(){
        return getResponse_body().getNum();
    }

}
