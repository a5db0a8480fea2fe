/*
 * Extends Album with the state of a shared album: rights and mode codes, cover links, server
 * callback photos, creator, members, shared media, and unread and cloud counters. Every field is a
 * plain value with an accessor. None of the list fields is initialised, so their getters return
 * null until set.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.share.ResQueryDiverseShareAlbumInfoBody;

import java.util.List;

public class ShareAlbum extends Album
{
	// 是否开放相册
	private int rights;

	// 相册模式
	private int mode;

	// 封面连接
	private List<String> converPhoto;

	/**
	 * Keeps the photo entries as the server response type
	 * ResQueryDiverseShareAlbumInfoBody.CallBackPhoto rather than converting them to ShareMedia.
	 */
	private List<ResQueryDiverseShareAlbumInfoBody.CallBackPhoto> callBackPhotos;

	// 成员数
	private int memberCount;

	private PhoneNumber phoneNumber;

	private ShareMember createrMember;

	private List<ShareMedia> shareMedia;

	/**
	 * memberCount is a separate field; setting this list does not update it, so the two can
	 * disagree.
	 */
	private List<ShareMember> shareMembers;

	// 相册的模式
	public static final int MODE_SHAKE = 999;// 摇一摇的模式
	/**
	 * These codes are not enforced: setMode stores any int, and setRights likewise accepts values
	 * outside RIGHTS_OPENED, RIGHTS_CLOSED and RIGHTS_PERSONAL.
	 */
	public static final int MODE_PUBLIC = 20;// 公开相册
	public static final int MODE_PRIVATE = 10;// 私密相册


	private int unReadCount;

	// photos and videos the album holds in the cloud
	private int remotePhotoCount;
	/**
	 * Both remote counts are set directly and are not derived from shareMedia, so they reflect
	 * whatever the caller last stored.
	 */
	private int remoteVideoCount;

	/**
	 * Two separate flags, one for the album's initial load and one for its photos; each changes
	 * only through its own setter.
	 */
	private boolean isCompletedInitLoadAlbum;

	private boolean isCompletedInitLoadPhoto;

	public static final int RIGHTS_OPENED = 1;// 公开
	public static final int RIGHTS_CLOSED = 2;
	public static final int RIGHTS_PERSONAL = 3;
	

	public List<ShareMember> getShareMembers()
	{
		return shareMembers;
	}

	public void setShareMembers(List<ShareMember> shareMembers)
	{
		this.shareMembers = shareMembers;
	}

	public boolean isCompletedInitLoadPhoto()
	{
		return isCompletedInitLoadPhoto;
	}

	public void setIsCompletedInitLoadPhoto(boolean isCompletedInitLoadPhoto)
	{
		this.isCompletedInitLoadPhoto = isCompletedInitLoadPhoto;
	}

	public List<ShareMedia> getShareMedia()
	{
		return shareMedia;
	}

	public void setShareMedia(List<ShareMedia> shareMedia)
	{
		this.shareMedia = shareMedia;
	}

	public List<ResQueryDiverseShareAlbumInfoBody.CallBackPhoto> getCallBackPhotos()
	{
		return callBackPhotos;
	}

	public void setCallBackPhotos(List<ResQueryDiverseShareAlbumInfoBody.CallBackPhoto> callBackPhotos)
	{
		this.callBackPhotos = callBackPhotos;
	}

	public int getMemberCount()
	{
		return memberCount;
	}

	public void setMemberCount(int memberCount)
	{
		this.memberCount = memberCount;
	}

	public PhoneNumber getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public List<String> getConverPhoto()
	{
		return converPhoto;
	}

	public void setConverPhoto(List<String> converPhoto)
	{
		this.converPhoto = converPhoto;
	}

	public ShareMember getCreaterMember()
	{
		return createrMember;
	}

	public void setCreaterMember(ShareMember createrMember)
	{
		this.createrMember = createrMember;
	}

	public boolean isCompletedInitLoadAlbum()
	{
		return isCompletedInitLoadAlbum;
	}

	public void setIsCompletedInitLoadAlbum(boolean isCompletedInitLoadAlbum)
	{
		this.isCompletedInitLoadAlbum = isCompletedInitLoadAlbum;
	}

	public int getUnReadCount()
	{
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount)
	{
		this.unReadCount = unReadCount;
	}

	public int getRights()
	{
		return rights;
	}

	public void setRights(int rights)
	{
		this.rights = rights;
	}



	public int getRemotePhotoCount()
	{
		return remotePhotoCount;
	}

	public void setRemotePhotoCount(int remotePhotoCount)
	{
		this.remotePhotoCount = remotePhotoCount;
	}

	public int getRemoteVideoCount()
	{
		return remoteVideoCount;
	}

	public void setRemoteVideoCount(int remoteVideoCount)
	{
		this.remoteVideoCount = remoteVideoCount;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
}
