/*
 * Request envelope that pairs a BaseRequestHead with a ReqAssortContactsBody. The constructor
 * gives both parts fresh instances, and fromJson replaces both with the parts parsed from JSON.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqAssortContacts extends BaseRequest<BaseRequestHead,ReqAssortContactsBody>{


    public ReqAssortContacts(){
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqAssortContactsBody());
    }
    @Override
    public void fromJson(String jsonStr) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic arguments at runtime, so Gson builds a
        // ReqAssortContactsBody rather than a map.
        BaseRequest<BaseRequestHead,ReqAssortContactsBody> baseRequest=gson.fromJson(jsonStr,
                new TypeToken<BaseRequest<BaseRequestHead ,ReqAssortContactsBody>>(){}.getType());

        setRequestBody(baseRequest.getRequestBody());
        setRequestHead(baseRequest.getRequestHead());

    }
}
