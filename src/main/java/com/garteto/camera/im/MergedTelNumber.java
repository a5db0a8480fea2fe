/*
 * Groups one or more TelNumber entries under a single contact, taking every contact field from the
 * entry passed to the constructor. Entries added or removed later do not change those copied
 * fields. toName and getName both prefer the default name and otherwise fall back to the first
 * held entry's name. getName also blanks that fallback when its digits equal the contact number's
 * digits.
 */
package com.garteto.camera.im;

import com.garteto.camera.domain.TelNumber;
import com.garteto.camera.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MergedTelNumber implements Serializable {
	private final static long serialVersionUID = 1l;

	/**
	 * Starts holding the constructor's entry. The getter returns this same list, so changes
	 * callers make to it affect the name fallback.
	 */
	private List<TelNumber> telNumbers = new ArrayList<TelNumber>();
	private String contactNumber;
	private int contactType;
	private String operId;
	private String operIcon;
	private String nickname;
	private String defaultName;
	private int numberValid;
	private int stateToUser;
	private int syncStatus;
	private String sortKey;

	/**
	 * The given entry becomes element zero, which both name methods use when the default name is
	 * empty.
	 */
	public MergedTelNumber(TelNumber theNumber) {
		telNumbers.add(theNumber);
		/* 将TelNumber的数据复制到这个类里 */
		this.contactNumber = theNumber.getContactNumber();
		this.contactType = theNumber.getContactType();
		this.operId = theNumber.getOperId();
		this.operIcon = theNumber.getOperIcon();
		this.nickname = theNumber.getNickname();
		this.defaultName = theNumber.getDefaultName();
		this.numberValid = theNumber.getNumberValid();
		this.stateToUser = theNumber.getStateToUser();
		this.syncStatus = theNumber.getSyncStatus();
		this.sortKey = theNumber.getSortKey();
	}

	public List<TelNumber> getTelNumbers() {
		return telNumbers;
	}

	public void setTelNumbers(List<TelNumber> telNumbers) {
		this.telNumbers = telNumbers;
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

	public void addTelNumber(TelNumber theNumber) {
		this.telNumbers.add(theNumber);
	}

	/**
	 * Removes only the first element equal to the argument. If the list becomes empty and no
	 * default name is set, both name methods return an empty string.
	 */
	public void removeTelNumber(TelNumber theNumber) {
		this.telNumbers.remove(theNumber);
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String toName() {
		String name;
		if (!StringUtils.isEmpty(this.defaultName)) {
			name = this.defaultName;
		} else if (telNumbers.size() > 0) {
			name = telNumbers.get(0).toName();
		} else {
			name = "";
		}
		return name;
	}

	public String getName() {
		String name;
		if (!StringUtils.isEmpty(this.defaultName)) {
			name = this.defaultName;
		} else if (telNumbers.size() > 0) {
			name = telNumbers.get(0).toName();
			// drop the name when its digits are just the contact number
			Pattern pat = Pattern.compile("[^0-9]");
			Matcher mat = pat.matcher(name);
			// contactNumber must be non-null on this path, or creating the matcher throws.
			Matcher mat2 = pat.matcher(this.contactNumber);
			// Every non-digit is stripped from both strings. For example, a name of "138-0000
			// 1111" and a contact number of "13800001111" both reduce to "13800001111".
			String name2 = mat.replaceAll("").trim();
			String number2 = mat2.replaceAll("").trim();
			// Only an exact match of the digit strings blanks the name. A single extra or missing
			// digit keeps the entry's name.
			if (name2.equals(number2))
				name = "";
		} else {
			name = "";
		}
		return name;
	}
}
