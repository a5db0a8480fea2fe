package com.garteto.camera.domain;

/**
 * A member of a together album as the album info reply lists it; joinType 1 marks the creator.
 * phoneNumber is the matching contact, when there is one.
 */
public class TogetherMember {

	private String id;
	private String email;
	private int sex;
	private String icon;
	/** Milliseconds since the epoch. */
	private long birthday;
	private String nickName;
	private int joinType;
	private PhoneNumber phoneNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
