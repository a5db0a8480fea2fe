package com.garteto.camera.domain;

import java.io.Serializable;

/**
 * One number of an address-book contact and, when its owner uses the app (stateToUser 1), that
 * user's id, nickname and head image. Stored in the number table (ContactDao).
 */
public class PhoneNumber implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String number;
	private String orderId;
	private String userId;
	private String headImage;
	private String nickname;
	private String contactName;
	private int stateToUser;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public int getStateToUser() {
		return stateToUser;
	}

	public void setStateToUser(int stateToUser) {
		this.stateToUser = stateToUser;
	}

	/**
	 * The name to show: the first non-empty of contact name, nickname, user id and number, else "".
	 */
	public String toName() {
		return !isEmpty(contactName) ? contactName :
			!isEmpty(nickname) ? nickname :
			!isEmpty(userId) ? userId :
			!isEmpty(number) ? number : "";
	}

	private static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
