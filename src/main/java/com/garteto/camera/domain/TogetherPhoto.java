/*
 * A Photo subclass adding a sort string, an owner id and a phone number. Both constructors pass
 * through Photo's matching constructor.
 */
package com.garteto.camera.domain;

/**
 * TogetherPhoto
 * 
 * 
 */

public class TogetherPhoto extends Photo {
	private static final long serialVersionUID = -7306187706841892712L;
	private String sortString;
	private String ownerId;
	private PhoneNumber phoneNumber;
	
	/**
	 * Implicitly runs Photo(), so the type starts as PHOTO.
	 */
	public TogetherPhoto() {
		
	}
	
	/**
	 * Goes through Photo(Media), so the type comes from Media's copy constructor.
	 */
	public TogetherPhoto(Media media){
		super(media);
		
	}
	
	public String getSortString() {
		return sortString;
	}
	public void setSortString(String sortString) {
		this.sortString = sortString;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	
}
