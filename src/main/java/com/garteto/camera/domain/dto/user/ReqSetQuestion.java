/*
 * Builds a request whose body holds a list of ReqSetQuestionBody.SubmitQuestion entries. The
 * constructor installs an empty head and body, and setQuestion_list hands a list to that body.
 * fromJson replaces both parts with those parsed from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqSetQuestion extends BaseRequest<BaseRequestHead, ReqSetQuestionBody> {

    public ReqSetQuestion() {
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqSetQuestionBody());
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqSetQuestionBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqSetQuestionBody>>(){}.getType());

        this.setRequestBody(baseRequest.getRequestBody());
        this.setRequestHead(baseRequest.getRequestHead());
    }

    /**
     * Forwards the list to the current body, so after fromJson it targets the parsed body.
     */
    public void setQuestion_list(List<ReqSetQuestionBody.SubmitQuestion> list){
        getRequestBody().setQuestion_list(list);
    }
}
