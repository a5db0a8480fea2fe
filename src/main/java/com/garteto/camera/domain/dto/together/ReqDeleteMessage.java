/*
 * Builds a request that carries a list of flow ids. After the constructor sets an empty head and
 * body, setFlowId wraps each id in a Flow and stores the list as the body's invite_list. fromJson
 * swaps in a parsed head and body instead.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.ArrayList;
import java.util.List;

public class ReqDeleteMessage extends BaseRequest<BaseRequestHead, ReqDeleteMessageBody> {

    public ReqDeleteMessage() {
        BaseRequestHead head = new BaseRequestHead();
        ReqDeleteMessageBody body = new ReqDeleteMessageBody();
        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    @Override
    public void fromJson(String json) {
        BaseRequest request = new Gson().fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqDeleteMessageBody>>() {
        }.getType());
        this.setRequestBody((ReqDeleteMessageBody) request.getRequestBody());
        this.setRequestHead((BaseRequestHead) request.getRequestHead());
    }

    public void setFlowId(List<String> flowId) {
        List<ReqDeleteMessageBody.Flow> flow = new ArrayList<ReqDeleteMessageBody.Flow>();
        // Input order and duplicates are kept, and an empty list gives an empty invite_list; a
        // null argument throws NullPointerException at size().
        for (int i = 0; i < flowId.size(); i++) {
            ReqDeleteMessageBody.Flow f = new ReqDeleteMessageBody.Flow();
            f.setFlow_id(flowId.get(i));
            flow.add(f);
        }
        this.getRequestBody().setInvite_list(flow);
    }
}
