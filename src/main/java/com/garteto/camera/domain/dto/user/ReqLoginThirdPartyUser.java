/*
 * Login request for a user authenticated through a third party: the constructor builds a default
 * head and an empty body, and each setter copies one value, such as the device token and type, an
 * invite code or the OAuth user id, name, platform and email, into that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 第三方登陆请求
 * 
 */
public class ReqLoginThirdPartyUser extends
		BaseRequest<BaseRequestHead, ReqLoginThirdPartyUserBody> {
	public ReqLoginThirdPartyUser() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqLoginThirdPartyUserBody());
	}

	public void setDevice_token(String device_token) {
		getRequestBody().setDevice_token(device_token);
	}

	public void setDevice_type(String device_type) {
		getRequestBody().setDevice_type(device_type);
	}

	public void setInvite_code(String invite_code) {
		getRequestBody().setInvite_code(invite_code);
	}

	public void setOauth_userid(String oauth_userid) {
		getRequestBody().setOauth_userid(oauth_userid);
	}

	public void setOauth_username(String oauth_username) {
		getRequestBody().setOauth_username(oauth_username);
	}

	public void setOauth_platform(String oauth_platform) {
		getRequestBody().setOauth_platform(oauth_platform);
	}

	public void setOauth_email(String oauth_email) {
		getRequestBody().setOauth_email(oauth_email);
	}

}
