/*
 * Request, used when a password is forgotten, to fetch the verification questions for a
 * serial_number; the value is written to and read back from the body made in the constructor.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 忘记密码下载验证问题答案
 * 
 */
public class ReqQuestionAnswer extends
		BaseRequest<BaseRequestHead, ReqQuestionAnswerBody> {

	public ReqQuestionAnswer() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqQuestionAnswerBody());
	}

	public void setSerial_number(String serial_number) {
		getRequestBody().setSerial_number(serial_number);
	}
	public String getSerial_number()
	{
		return getRequestBody().getSerial_number();
	}
}
