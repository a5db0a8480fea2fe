/*
 * Stand-in for Smack 3's org.jivesoftware.smack.Chat (in Smack 4.1.9 it lives in
 * org.jivesoftware.smack.chat): sendMessage(text), getListeners() its message listeners,
 * addMessageListener(listener). Hands on to Smack 4.1.9's chat.Chat.
 */
package org.jivesoftware.smack;

import java.util.Set;

import org.jivesoftware.smack.chat.ChatMessageListener;

public class Chat {
    final org.jivesoftware.smack.chat.Chat chat;

    public Chat(org.jivesoftware.smack.chat.Chat chat) {
        this.chat = chat;
    }

    public void sendMessage(String text) throws SmackException.NotConnectedException {
        chat.sendMessage(text);
    }

    public Set<ChatMessageListener> getListeners() {
        return chat.getListeners();
    }

    public void addMessageListener(ChatMessageListener listener) {
        chat.addMessageListener(listener);
    }
}
