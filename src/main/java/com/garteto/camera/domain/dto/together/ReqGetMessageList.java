/*
 * Request for the message list with a standard head and an empty body. Construction installs fresh
 * head and body objects, while fromJson replaces both with ones parsed from JSON.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetMessageList extends BaseRequest<BaseRequestHead,ReqGetMessageListBody> {
    public ReqGetMessageList(){
        BaseRequestHead reqGetMessageListHead = new BaseRequestHead();
        ReqGetMessageListBody reqGetMessageListBody = new ReqGetMessageListBody();
        setRequestHead(reqGetMessageListHead);
        setRequestBody(reqGetMessageListBody);
    }
    public void fromJson(String json){
        // The anonymous TypeToken subclass keeps the generic body type at runtime, so Gson builds
        // a ReqGetMessageListBody rather than a generic map.
        TypeToken<BaseRequest<BaseRequestHead,ReqGetMessageListBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqGetMessageListBody>>(){};
        BaseRequest<BaseRequestHead,ReqGetMessageListBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
}
