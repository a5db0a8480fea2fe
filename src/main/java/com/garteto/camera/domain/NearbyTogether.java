/*
 * Holds one nearby together-album entry as a plain mutable bean with no logic. Values come in
 * through setters and are read back through getters, with no checks on their values.
 */
package com.garteto.camera.domain;

import java.util.List;

/**
 * A together album near the user, from one of three lists (whichAlbum): 0 an album nearby, 1 an
 * invitation to it, 2 the answer to the user's own request to join (askState).
 */
public class NearbyTogether {

	/**
	 * One of 0, 1 or 2 as the class comment lists; the class itself does not check the value.
	 */
	private int whichAlbum;
	private String flowId;
	private String albumId;
	private String albumName;
	private String albumDesc;
	/**
	 * The list passed to setCoverPhoto is held as is, and getCoverPhoto returns the same list.
	 */
	private List<String> coverPhoto;
	private String creatorId;
	private String inviterId;
	private String inviterName;
	private String accepterId;
	private String accepterName;
	private String accepterIcon;
	/**
	 * The reply to the user's join request, meaningful when whichAlbum is 2.
	 */
	private int askState;
	private int operNumner;
	/**
	 * Both times are stored as given; the class does no conversion between units.
	 */
	private long createTime;
	private long responseTime;

	public int getWhichAlbum() {
		return whichAlbum;
	}

	public void setWhichAlbum(int whichAlbum) {
		this.whichAlbum = whichAlbum;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = albumDesc;
	}

	public List<String> getCoverPhoto() {
		return coverPhoto;
	}

	public void setCoverPhoto(List<String> coverPhoto) {
		this.coverPhoto = coverPhoto;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	public String getInviterName() {
		return inviterName;
	}

	public void setInviterName(String inviterName) {
		this.inviterName = inviterName;
	}

	public void setAccepterId(String accepterId) {
		this.accepterId = accepterId;
	}

	public void setAccepterName(String accepterName) {
		this.accepterName = accepterName;
	}

	public void setAccepterIcon(String accepterIcon) {
		this.accepterIcon = accepterIcon;
	}

	public int getAskState() {
		return askState;
	}

	public void setAskState(int askState) {
		this.askState = askState;
	}

	public int getOperNumner() {
		return operNumner;
	}

	public void setOperNumner(int operNumner) {
		this.operNumner = operNumner;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
}
