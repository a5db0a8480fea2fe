/*
 * Response envelope for contact sorting: fromJson parses a JSON string into a BaseResponseHead and
 * a ResAssortContactsBody and stores both on this object.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResAssortContacts extends BaseResponse<BaseResponseHead, ResAssortContactsBody>{
    @Override
    public void fromJson(String jsonStr) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic body type past erasure. An empty string makes Gson
        // return null, and the next line then throws.
        BaseResponse<BaseResponseHead, ResAssortContactsBody> bodyBaseResponse = gson.fromJson(jsonStr,
                new TypeToken<BaseResponse<BaseResponseHead,ResAssortContactsBody>>(){}.getType());
        setResponse_head(bodyBaseResponse.getResponse_head());

        setResponse_body(bodyBaseResponse.getResponse_body());
    }



}
