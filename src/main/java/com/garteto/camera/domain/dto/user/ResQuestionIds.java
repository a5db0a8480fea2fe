/*
 * Parses a reply that lists question ids, and exposes that list and the oper_id from the body.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResQuestionIds  extends BaseResponse<BaseResponseHead,ResQuestionIdBody> {
    @Override
    public void fromJson(String json) {
          // The TypeToken keeps ResQuestionIdBody as the body type, so Gson builds the nested list
          // elements with their declared type.
          BaseResponse<BaseResponseHead,ResQuestionIdBody> res=new Gson().fromJson(json,new TypeToken<BaseResponse<BaseResponseHead,ResQuestionIdBody>>(){}.getType());
          setResponse_head(res.getResponse_head());
          setResponse_body(res.getResponse_body());
    }
    /**
     * Both getters need the body that fromJson sets first.
     */
    public List<ResQuestionIdBody.QuestionId> getQuestionList(){
        return getResponse_body().getQuestion_list();
    }
    public String getOper_id(){
        return getResponse_body().getOper_id();
    }
}
