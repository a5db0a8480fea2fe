/*
 * Request that submits answers to account questions for a user; it starts with an empty head and
 * body, can be refilled from JSON, and forwards the answer list and oper_id into the body.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

/**
 * 提交密码验证（答案的序号和答案内容）
 * 
 * 
 */
public class ReqCheckAcctQuestion extends BaseRequest<BaseRequestHead, ReqCheckAcctQuestionBody>{
	public ReqCheckAcctQuestion()
	{
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqCheckAcctQuestionBody());
	}
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// The TypeToken keeps the generic types so the body comes back as
		// ReqCheckAcctQuestionBody; the parsed body and head then replace this object's own.
		BaseRequest<BaseRequestHead, ReqCheckAcctQuestionBody> request = gson.fromJson(
				json,
				new TypeToken<BaseRequest<BaseRequestHead, ReqCheckAcctQuestionBody>>() {
					
				}.getType());
		setRequestBody(request.getRequestBody());
		setRequestHead(request.getRequestHead());
	}
	
	public void setQuestion_list(List<ReqSetQuestionBody.SubmitQuestion> list) {
		getRequestBody().setQuestion_list(list);
	}
	public void setOper_id(String oper_id) {
		getRequestBody().setOper_id(oper_id);
	}
}
