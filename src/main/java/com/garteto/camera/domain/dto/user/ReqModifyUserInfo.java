/*
 * Request to change a user's basic info; the constructor makes an empty head and body, and the
 * setters pass sex, birthday, icon, nickname and preference ids into that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 修改用户基本信息
 * 
 */
public class ReqModifyUserInfo  extends BaseRequest<BaseRequestHead, ReqModifyUserInfoBody> {
	public ReqModifyUserInfo() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqModifyUserInfoBody());
	}
	
	public void setOper_sex(String oper_sex) {
		getRequestBody().setOper_sex(oper_sex);
	}
	public void setBirthday(String birthday) {
		getRequestBody().setBirthday(birthday);
	}
	public void setOper_icon(String oper_icon) {
		getRequestBody().setOper_icon(oper_icon);
	}
	public void setNickname(String nickname) {
		getRequestBody().setNickname(nickname);
	}
	/**
	 * The list is stored by reference, so later changes to it by the caller are seen by the body.
	 */
	public void setPreference_ids(java.util.List<String> preference_ids) {
		getRequestBody().setPreference_ids(preference_ids);
	}
}
