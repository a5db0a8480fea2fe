/*
 * Holds one user shown in a nearby or ask-and-response exchange, with the related flow, album and
 * timing. The int constants are plain values; nothing in this class checks that whichPeople or
 * askState holds one of them.
 */
package com.garteto.camera.domain;

public class NearbyPeople {
	
	public static final int NEARBY = 0;
	public static final int ASK = 1;
	public static final int RESPONSE = 2;
	
	public static final int RESPONSE_STATE_NONE = 0;
	public static final int RESPONSE_STATE_ACCEPT = 1;
	public static final int RESPONSE_STATE_REFUSE = 2;
	
	private String userId;
	private String userName;
	private String userIcon;
	/**
	 * Meant for NEARBY, ASK or RESPONSE, though any int is accepted.
	 */
	private int whichPeople;
	private String flowId;
	private String albumId;
	/**
	 * Defaults to 0, the same value as RESPONSE_STATE_NONE.
	 */
	private int askState;
	private long askTime;
	private long responseTime;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public int getWhichPeople() {
		return whichPeople;
	}
	public void setWhichPeople(int whichPeople) {
		this.whichPeople = whichPeople;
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
	
	public int getAskState() {
		return askState;
	}
	/**
	 * The parameter is named responseState, but it sets askState.
	 */
	public void setAskState(int responseState) {
		this.askState = responseState;
	}
	public long getAskTime() {
		return askTime;
	}
	public void setAskTime(long askTime) {
		this.askTime = askTime;
	}
	public long getResponseTime() {
		return responseTime;
	}
	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
	
	
}
