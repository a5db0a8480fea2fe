/*
 * Head type for login requests that adds nothing to BaseRequestHead.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 登陆请求的head
 * 
 */
public class ReqLoginUserHead extends BaseRequestHead {
	public ReqLoginUserHead() {
		super();
	}
}
