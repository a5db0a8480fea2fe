/*
 * Request that processes a nearby ask, identified by a flow id and carrying an integer ask state.
 * The constructor supplies head and body, setFlowId and setAskState fill the
 * ReqProcessNearbyAskBody, and fromJson replaces head and body with parsed ones.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqProcessNearbyAsk extends BaseRequest<BaseRequestHead,ReqProcessNearbyAskBody> {
    public ReqProcessNearbyAsk(){
        BaseRequestHead ReqProcessNearbyAskHead = new BaseRequestHead();
        ReqProcessNearbyAskBody reqProcessNearbyAskBody = new ReqProcessNearbyAskBody();
        setRequestHead(ReqProcessNearbyAskHead);
        setRequestBody(reqProcessNearbyAskBody);
    }
    public void fromJson(String json){
        TypeToken<BaseRequest<BaseRequestHead, ReqProcessNearbyAskBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqProcessNearbyAskBody>>(){};
        // An empty JSON string makes Gson return null, so the following line throws
        // NullPointerException.
        BaseRequest<BaseRequestHead, ReqProcessNearbyAskBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    public void setFlowId(String flowId) {
        getRequestBody().setFlow_id(flowId);
    }
    public void setAskState(int askState) {
        getRequestBody().setAsk_state(askState);
    }
}
