package com.garteto.camera.domain;

import java.io.Serializable;

/**
 * Someone picked to invite into a shared album: an app user, a phone contact or an existing
 * member (type), with the right to add photos (operRight, Member.RIGHTS_*) and whether the row is
 * ticked. Passed between the invite screens as a Serializable list.
 */
public class AddFriend implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String userId;
	private String telephone;
	private String nickName;
	private String headImageUrl;
	private int operRight;
	private boolean isChecked;
	private MergedTelNumber phoneNumber;
	private ShareMember shareMember;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public int getOperRight() {
		return operRight;
	}

	public void setOperRight(int operRight) {
		this.operRight = operRight;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public MergedTelNumber getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(MergedTelNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setShareMember(ShareMember shareMember) {
		this.shareMember = shareMember;
	}
}
