/*
 * Holds the four fields of the bind request as plain strings, each null until its setter runs.
 */
package com.garteto.camera.domain.dto.user;

/**
 * 绑定邮箱或者手机的请求的body
 * 
 * 
 */
public class ReqBindMailAndPhone2UserBody {

	/**
	 * When Gson maps this body, as the fromJson methods of the sibling requests do, each field
	 * name is its JSON key, so renaming one changes the keys.
	 */
	private String email;
	private String serial_number;
	private String indentify_code;
	private String password;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public String getIndentify_code() {
		return indentify_code;
	}

	public void setIndentify_code(String indentify_code) {
		this.indentify_code = indentify_code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
