/*
 * Extends Album with the state of a shared friend album: its member and media lists, the creating
 * member, a phone number, cover strings and counters. It is a plain holder: every getter returns
 * the stored reference and every setter replaces it, with no checks or derived values.
 */
package com.garteto.camera.domain;

import java.util.List;

public class FriendAlbum extends Album {

	/**
	 * Lists are stored and returned as the same references, so changes a caller makes to a
	 * returned list show up in this album.
	 */
	private List<FriendMember> friendMembers;
	private List<FriendMedia> friendMedia;
	/**
	 * The two load flags are independent booleans that start false and change only through their
	 * setters.
	 */
	private boolean isCompletedInitLoadPhoto;
	private boolean isCompletedInitLoadAlbum;
	/**
	 * Kept apart from friendMembers; this class never matches it to that list's size, and
	 * unReadCount is handled the same way.
	 */
	private int memberCount;
	private PhoneNumber phoneNumber;
	private List<String> converPhoto;
	private FriendMember createrMember;
	private int unReadCount;

	public FriendAlbum() {

	}

	public List<FriendMember> getFriendMembers() {
		return friendMembers;
	}

	public void setFriendMembers(List<FriendMember> friendMembers) {
		this.friendMembers = friendMembers;
	}

	public boolean isCompletedInitLoadPhoto() {
		return isCompletedInitLoadPhoto;
	}

	public void setIsCompletedInitLoadPhoto(boolean isCompletedInitLoadPhoto) {
		this.isCompletedInitLoadPhoto = isCompletedInitLoadPhoto;
	}

	public List<FriendMedia> getFriendMedia() {
		return friendMedia;
	}

	public void setFriendMedia(List<FriendMedia> friendMedia) {
		this.friendMedia = friendMedia;
	}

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

	public FriendMember getCreaterMember() {
		return createrMember;
	}

	public void setCreaterMember(FriendMember createrMember) {
		this.createrMember = createrMember;
	}

	public boolean isCompletedInitLoadAlbum() {
		return isCompletedInitLoadAlbum;
	}

	public void setIsCompletedInitLoadAlbum(boolean isCompletedInitLoadAlbum) {
		this.isCompletedInitLoadAlbum = isCompletedInitLoadAlbum;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

}
