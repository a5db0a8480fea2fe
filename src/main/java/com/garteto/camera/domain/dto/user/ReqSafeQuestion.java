/*
 * Wraps a request whose body type has no fields under a BaseRequestHead. The constructor fills in
 * a fresh head and body, and fromJson swaps both for the parts Gson parses from a JSON string.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqSafeQuestion extends BaseRequest<BaseRequestHead, ReqSafeQuestionBody> {

    public ReqSafeQuestion() {
        BaseRequestHead head = new BaseRequestHead();
        ReqSafeQuestionBody body = new ReqSafeQuestionBody();

        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // Parsing through the TypeToken tells Gson which concrete head and body classes to build,
        // instead of leaving the generic parts unresolved.
        BaseRequest<BaseRequestHead,ReqSafeQuestionBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead,ReqSafeQuestionBody>>(){}.getType());

        this.setRequestBody(baseRequest.getRequestBody());
        this.setRequestHead(baseRequest.getRequestHead());
    }

}
