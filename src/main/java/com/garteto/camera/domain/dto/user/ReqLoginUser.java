/*
 * Login request with its own head type, ReqLoginUserHead; the constructor creates that head and an
 * empty body, the setters store user name, password, device token and device type, and fromJson
 * replaces head and body with ones parsed from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;

/**
 * 登陆请求
 * 
 */
public class ReqLoginUser extends BaseRequest<ReqLoginUserHead, ReqLoginUserBody> {
	public ReqLoginUser() {
		ReqLoginUserHead requestHead = new ReqLoginUserHead();
		ReqLoginUserBody requestBody = new ReqLoginUserBody();
		setRequestHead(requestHead);
		setRequestBody(requestBody);
	}

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		BaseRequest<ReqLoginUserHead, ReqLoginUserBody> reqLoginUser = gson
				.fromJson(
						json,
						new TypeToken<BaseRequest<ReqLoginUserHead, ReqLoginUserBody>>() {
						}.getType());
		setRequestBody(reqLoginUser.getRequestBody());
		setRequestHead(reqLoginUser.getRequestHead());

	}

	/**
	 * The setter names differ from the body's: setUserName fills username and setDerviceToken
	 * fills device_token.
	 */
	public void setUserName(String userName) {
		getRequestBody().setUsername(userName);
	}

	public void setPassWord(String passWord) {
		getRequestBody().setPassword(passWord);
	}

	public void setDerviceToken(String deviceToken) {
		getRequestBody().setDevice_token(deviceToken);
	}

	public void setDevice_type(String device_type) {
		getRequestBody().setDevice_type(device_type);
	}

}
