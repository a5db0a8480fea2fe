/*
 * Holds the changeable profile fields as strings plus a list of preference ids; each stays null
 * until set.
 */
package com.garteto.camera.domain.dto.user;

/**
 * 修改用户基本信息
 * 
 */
public class ReqModifyUserInfoBody {
	/**
	 * Sex and birthday are plain strings here, with no format checked by this class.
	 */
	private String oper_sex;
	private String birthday;
	private String oper_icon;
	private String nickname;
	/** The ids of the hobbies the user picked. */
	private java.util.List<String> preference_ids;
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setPreference_ids(java.util.List<String> preference_ids) {
		this.preference_ids = preference_ids;
	}
	public String getOper_sex() {
		return oper_sex;
	}
	public void setOper_sex(String oper_sex) {
		this.oper_sex = oper_sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getOper_icon() {
		return oper_icon;
	}
	public void setOper_icon(String oper_icon) {
		this.oper_icon = oper_icon;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
