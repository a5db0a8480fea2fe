/*
 * Request to delete a user, holding only a default head and a body that has no fields.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 用户删除请求
 * 
 */
public class ReqDeleteUser extends
		BaseRequest<BaseRequestHead, ReqDeleteUserBody> {
	public ReqDeleteUser() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqDeleteUserBody());
	}
}
