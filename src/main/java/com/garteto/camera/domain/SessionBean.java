/*
 * One chat session's messages, unread count and a finished-adding flag. It starts empty with zero
 * unread.
 */
package com.garteto.camera.domain;

import java.util.ArrayList;
import java.util.List;

public class SessionBean {

	public SessionBean() {
		addFinish = false;
		mMsgs = new ArrayList<ChatMessage>();
	}
	public boolean addFinish;
	public List<ChatMessage> mMsgs;
	public int mUnread;
}
