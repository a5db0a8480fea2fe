package com.garteto.camera.im;

import com.garteto.camera.domain.ChatMessage;

import java.util.Comparator;

/**
 * Orders a conversation oldest first by send time, so pages loaded later (older messages appended
 * at the end) fall into place above the newer ones.
 */
public class ChatMessageTimeComparator implements Comparator<ChatMessage> {
    @Override
    public int compare(ChatMessage a, ChatMessage b) {
        return Long.compare(a.getTimeSend(), b.getTimeSend());
    }
}
