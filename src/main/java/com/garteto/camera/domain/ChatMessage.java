/*
 * Plain Serializable value with a getter and setter per field; no member validates or derives
 * anything.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

/**
 * One chat message with a friend (type, see config.ImMsgType): its text or file, whether it went
 * out or came in (direction), and its send and read state. Stored by MessageDao and handed to
 * receivers as a Serializable extra.
 */
public class ChatMessage implements Serializable {

	/**
	 * Pinned so that a message serialized into an extra reads back with this class; change it and
	 * deserializing throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * There are two identifiers, an int id and a String messageId, and nothing here ties one to
	 * the other.
	 */
	private int id;
	private int type;
	private String messageId;
	private String friendId;
	/**
	 * direction is a bare int, and send and read are separate booleans, so the class itself allows
	 * any combination.
	 */
	private int direction;
	private String content;
	private String fileName;
	/**
	 * fileSize and timeLen are longs with no unit fixed here; both stay 0 until set.
	 */
	private long fileSize;
	private long timeLen;
	private boolean send;
	private boolean read;
	/**
	 * The two location fields are doubles that default to 0.0, so an unset location cannot be told
	 * from the point 0, 0 by value alone.
	 */
	private double location_x;
	private double location_y;
	/**
	 * timeSend and timeReceive are separate longs, and both stay 0 until set.
	 */
	private long timeSend;
	private long timeReceive;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(long timeLen) {
		this.timeLen = timeLen;
	}

	public boolean isSend() {
		return send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public double getLocation_x() {
		return location_x;
	}

	public void setLocation_x(double location_x) {
		this.location_x = location_x;
	}

	public double getLocation_y() {
		return location_y;
	}

	public void setLocation_y(double location_y) {
		this.location_y = location_y;
	}

	public long getTimeSend() {
		return timeSend;
	}

	public void setTimeSend(long timeSend) {
		this.timeSend = timeSend;
	}

	public long getTimeReceive() {
		return timeReceive;
	}

	public void setTimeReceive(long timeReceive) {
		this.timeReceive = timeReceive;
	}
}
