/*
 * Body carrying the submitted question answers, reusing ReqSetQuestionBody.SubmitQuestion for each
 * entry, plus the oper_id.
 */
package com.garteto.camera.domain.dto.user;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交答案请求的body
 * 
 * 
 */
public class ReqCheckAcctQuestionBody {


	/**
	 * Starts as an empty list rather than null; setQuestion_list replaces the list itself, so
	 * passing null makes it null.
	 */
	private List<ReqSetQuestionBody.SubmitQuestion> question_list = new ArrayList<ReqSetQuestionBody.SubmitQuestion>();
	private String oper_id;
	
	public List<ReqSetQuestionBody.SubmitQuestion> getQuestion_list() {
		return question_list;
	}
	public void setQuestion_list(List<ReqSetQuestionBody.SubmitQuestion> question_list) {
		this.question_list = question_list;
	}
	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}
	public String getOper_id() {
		return oper_id;
	}
}
