/*
 * Holds one join request as a plain mutable bean: setters store values and getters return them,
 * with no checks.
 */
package com.garteto.camera.domain;

/**
 * A request to join one of the user's together albums (askState 0 waiting, 1 accepted, 2 refused),
 * with the proposer's contact once looked up (proposerPn).
 */
public class TogetherMessage {

	private String flowId;
	private String albumId;
	private String albumName;
	private String albumDesc;
	private String proposerId;
	private String proposerName;
	/**
	 * One of 0, 1 or 2 as the class comment lists; any other int is stored unchecked.
	 */
	private int askState;
	/**
	 * Stored as given, with no check that endTime is later.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Null until setProposerPn is called, so readers of getProposerPn must handle null.
	 */
	private PhoneNumber proposerPn;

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

	public String getProposerId() {
		return proposerId;
	}

	public void setProposerId(String proposerId) {
		this.proposerId = proposerId;
	}

	public void setProposerName(String proposerName) {
		this.proposerName = proposerName;
	}

	public int getAskState() {
		return askState;
	}

	public void setAskState(int askState) {
		this.askState = askState;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public PhoneNumber getProposerPn() {
		return proposerPn;
	}

	public void setProposerPn(PhoneNumber proposerPn) {
		this.proposerPn = proposerPn;
	}
}
