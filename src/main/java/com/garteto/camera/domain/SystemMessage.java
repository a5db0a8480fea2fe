package com.garteto.camera.domain;

/**
 * A notice from the system (msgType) with its title, text, time received and read state; a row
 * of the system message table, kept per user.
 */
public class SystemMessage {

	private int _id;
	private String msgContent;
	private boolean readState;
	private String receiveTime;
	private String msgTitle;
	private int msgType;
	private String userId;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public boolean isReadState() {
		return readState;
	}

	public void setReadState(boolean readState) {
		this.readState = readState;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getUserId() {
		return userId;
	}
}
