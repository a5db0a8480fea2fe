/*
 * A serializable contact phone-number record. toName picks a display name by priority from its
 * text fields. Equality and hashing use only contactNumber, so two records with the same number
 * count as one in sets and maps.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

public class TelNumber implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id;
	private String deviceCode;
	private String contactId;
	private String contactName;
	private String contactSurname;
	private String contactNumber;
	private int contactType;
	private int contactStatus;
	private String operId;
	private String operIcon;
	private String nickname;
	private String defaultName;
	private String defaultSurname;
	private int numberValid;
	private int stateToUser;
	private int syncStatus;
	private String sortKey;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactSurname() {
		return contactSurname;
	}
	public void setContactSurname(String contactSurname) {
		this.contactSurname = contactSurname;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public int getContactType() {
		return contactType;
	}
	public void setContactType(int contactType) {
		this.contactType = contactType;
	}
	public int getContactStatus() {
		return contactStatus;
	}
	public void setContactStatus(int contactStatus) {
		this.contactStatus = contactStatus;
	}
	public String getOperId() {
		return operId;
	}
	public void setOperId(String operId) {
		this.operId = operId;
	}
	public String getOperIcon() {
		return operIcon;
	}
	public void setOperIcon(String operIcon) {
		this.operIcon = operIcon;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDefaultName() {
		return defaultName;
	}
	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}
	public String getDefaultSurname() {
		return defaultSurname;
	}
	public void setDefaultSurname(String defaultSurname) {
		this.defaultSurname = defaultSurname;
	}
	
	public int getNumberValid() {
		return numberValid;
	}
	public void setNumberValid(int numberValid) {
		this.numberValid = numberValid;
	}
	public int getStateToUser() {
		return stateToUser;
	}
	public void setStateToUser(int stateToUser) {
		this.stateToUser = stateToUser;
	}
	public int getSyncStatus() {
		return syncStatus;
	}
	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}
	
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * The first non-empty field wins, in the order defaultName, contactName, nickname, operId,
	 * contactNumber. For example, with defaultName null, contactName "" and nickname set, the
	 * nickname is returned. If all are empty the result is "".
	 */
	public String toName(){
		return !isEmpty(defaultName) ? defaultName : 
			!isEmpty(contactName) ? contactName : 
			!isEmpty(nickname) ? nickname : 
			!isEmpty(operId) ? operId :
			!isEmpty(contactNumber) ? contactNumber : "";
	}
	
	/**
	 * Only null or zero length counts as empty; a string of spaces is returned as a name.
	 */
	public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

	@Override
	public boolean equals(Object o) {
		// The other record's contactNumber must be non-null. This record's may be null, and the
		// comparison then returns false.
		return this != null && o != null && o instanceof TelNumber && ((TelNumber)o).getContactNumber().equals(contactNumber);
	}

	@Override
	public int hashCode() {
		// A null number hashes to 0, and equal numbers give equal hashes, which matches equals.
		return contactNumber == null ? 0 : contactNumber.hashCode();
	}
	
	
}
