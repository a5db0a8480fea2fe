package com.garteto.camera.domain;

import java.util.List;

/**
 * The conversation with one friend as the message list shows it: unread count, time of the last
 * change and its newest messages.
 */
public class ChatLog {

	private String friendId;
	private int unreadCount;
	private long lastUpdateTime;
	private List<ChatMessage> messages;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public List<ChatMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
	}
}
