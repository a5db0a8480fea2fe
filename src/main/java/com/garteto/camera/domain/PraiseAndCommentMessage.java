/*
 * Holds the common data for praise and comment notices: the remote album and photo ids they refer
 * to, the acting member and the media, a time value, and read and deleted flags. It has plain
 * fields with accessors and no logic; Praise, and through it SharePraise, inherit it unchanged.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

/**
 * 点赞 评论 消息的父类
 */
public class PraiseAndCommentMessage implements Serializable
{
	private int rowId;

	/**
	 * Stored independently of isRead and isDeleted; no accessor here derives one flag from
	 * another.
	 */
	private boolean isDynamicMessage;
	
	private String albumRemoteId;

	private String photoRemoteId;

	private String operId;

	private long time;

	private boolean isRead;

	private boolean isDeleted;

	// 点赞或评论的成员
	private Member member;

	/**
	 * Held alongside albumRemoteId and photoRemoteId; nothing in the class checks that this media
	 * matches those ids.
	 */
	private Media media;

	public String getPhotoRemoteId()
	{
		return photoRemoteId;
	}

	public void setPhotoRemoteId(String photoRemoteId)
	{
		this.photoRemoteId = photoRemoteId;
	}

	public String getOperId()
	{
		return operId;
	}

	public void setOperId(String operId)
	{
		this.operId = operId;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public boolean isRead()
	{
		return isRead;
	}

	public void setIsRead(boolean isRead)
	{
		this.isRead = isRead;
	}

	public boolean isDeleted()
	{
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public Member getMember()
	{
		return member;
	}

	public void setMember(Member member)
	{
		this.member = member;
	}

	public String getAlbumRemoteId()
	{
		return albumRemoteId;
	}

	public void setAlbumRemoteId(String albumRemoteId)
	{
		this.albumRemoteId = albumRemoteId;
	}

	public Media getMedia()
	{
		return media;
	}

	public void setMedia(Media media)
	{
		this.media = media;
	}

	public int getRowId()
	{
		return rowId;
	}

	public void setRowId(int rowId)
	{
		this.rowId = rowId;
	}

	public boolean isDynamicMessage()
	{
		return isDynamicMessage;
	}

	public void setIsDynamicMessage(boolean isDynamicMessage)
	{
		this.isDynamicMessage = isDynamicMessage;
	}
}
