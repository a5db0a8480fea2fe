/*
 * Parses a reply holding a question list and returns it as the same SubmitQuestion type that
 * ReqSetQuestionBody uses.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResSafeQuestion extends BaseResponse<BaseResponseHead,ResSafeQuestionBody> {

    @Override
    public void fromJson(String json) {
        // The TypeToken lets Gson build each list element as a SubmitQuestion rather than a
        // generic map.
        BaseResponse<BaseResponseHead,ResSafeQuestionBody> res=new Gson().fromJson(json,new TypeToken<BaseResponse<BaseResponseHead,ResSafeQuestionBody>>(){}.getType());
        setResponse_head(res.getResponse_head());
        setResponse_body(res.getResponse_body());
    }

    public List<ReqSetQuestionBody.SubmitQuestion> getQuestionList(){
        return getResponse_body().getQuestion_list();
    }
}
