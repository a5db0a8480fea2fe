/*
 * Package-private body holding oper_id and password, so only classes in this package, such as
 * ReqCheckUserPassword, can name it directly.
 */
package com.garteto.camera.domain.dto.user;

/**
 * 验证用户密码的请求body
 * 
 */
class ReqCheckUserPasswordBody {
	private String oper_id;
	private String password;

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
