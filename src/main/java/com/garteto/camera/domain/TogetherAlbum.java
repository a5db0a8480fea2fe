/*
 * An Album subclass adding member count, a phone number and cover photo strings. getConverPhoto
 * returns the stored list itself, so changes to it affect this album.
 */
package com.garteto.camera.domain;

import java.util.List;

public class TogetherAlbum extends Album {
	private static final long serialVersionUID = -268785978974247362L;
	private int memberCount;
	private PhoneNumber phoneNumber;
	private List<String> converPhoto;

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public List<String> getConverPhoto() {
		return converPhoto;
	}

	public void setConverPhoto(List<String> converPhoto) {
		this.converPhoto = converPhoto;
	}
	
	
}
