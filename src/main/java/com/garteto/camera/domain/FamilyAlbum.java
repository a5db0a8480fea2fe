/*
 * Extends Album with the state of a family album: its media, members, creator member, phone
 * number, cover photo list and the photos returned by the family info query. It overrides
 * getMemberCount and getUnReadCount to return stored values instead of Album's 0. Two flags record
 * whether the initial photo load and the initial album load have finished.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.family.ResQueryDiverseFamilyInfoBody;

import java.util.List;

public class FamilyAlbum extends Album {
	
	private List<FamilyMedia> familyMedia;
	
	private List<FamilyMember> familyMembers;
	
	/**
	 * familymedia是否初始化加载完成
	 */
	private boolean isCompletedInitLoadPhoto;
	/**
	 * 相册是否初始化加载完成
	 */
	private boolean isCompletedInitLoadAlbum;
	

	public List<FamilyMember> getFamilyMembers() {
		return familyMembers;
	}

	public void setFamilyMembers(List<FamilyMember> index) {
		this.familyMembers = index;
	}
	


	/**
	 * Both load flags start false and change only through their setters.
	 */
	public boolean isCompletedInitLoadPhoto() {
		return isCompletedInitLoadPhoto;
	}

	public void setIsCompletedInitLoadPhoto(boolean isCompletedInitLoadPhoto) {
		this.isCompletedInitLoadPhoto = isCompletedInitLoadPhoto;
	}

	public List<FamilyMedia> getFamilyMedia() {
		return familyMedia;
	}

	public void setFamilyMedia(List<FamilyMedia> familyMedia) {
		this.familyMedia = familyMedia;
	}
	
	/**
	 * QueryDiverseFamilyInfo接口中获取的图片信息
	 */
	private List<ResQueryDiverseFamilyInfoBody.CallBackPhoto> callBackPhotos;
	
	
	
	public List<ResQueryDiverseFamilyInfoBody.CallBackPhoto> getCallBackPhotos() {
		return callBackPhotos;
	}

	public void setCallBackPhotos(
			List<ResQueryDiverseFamilyInfoBody.CallBackPhoto> callBackPhotos) {
		this.callBackPhotos = callBackPhotos;
	}

	/**成员数量**/
	private int memberCount;
	
	/**
	 * Overrides Album's fixed 0 with the value stored through setMemberCount.
	 */
	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int meberCount) {
		this.memberCount = meberCount;
	}

	/**电话号码**/
	private PhoneNumber phoneNumber;
	
	/**封面照片**/
	private List<String> converPhoto;

	
	private FamilyMember createrMember;
	
	
	

	/**
	 * The phone number is held on its own and is not derived from the family members.
	 */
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

	public FamilyMember getCreaterMember() {
		return createrMember;
	}

	public void setCreaterMember(FamilyMember createrMember) {
		this.createrMember = createrMember;
	}

	public boolean isCompletedInitLoadAlbum() {
		return isCompletedInitLoadAlbum;
	}

	public void setIsCompletedInitLoadAlbum(boolean isCompletedInitLoadAlbum) {
		this.isCompletedInitLoadAlbum = isCompletedInitLoadAlbum;
	}
	
	private int unReadCount ;

	/**
	 * Overrides Album's fixed 0 with the value stored through setUnReadCount.
	 */
	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	
	

}
