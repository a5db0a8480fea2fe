/*
 * Stand-in for Smack 3's org.jivesoftware.smack.ChatManager (in Smack 4.1.9 it lives in
 * org.jivesoftware.smack.chat), as the connection's m() gives it: createChat(participant,
 * listener), getChatListeners(), addChatListener(listener). Hands on to Smack 4.1.9's
 * chat.ChatManager of the connection.
 */
package org.jivesoftware.smack;

import java.util.Set;

import org.jivesoftware.smack.chat.ChatMessageListener;

public class ChatManager {
    final org.jivesoftware.smack.chat.ChatManager manager;

    public ChatManager(XMPPConnection connection) {
        this.manager = org.jivesoftware.smack.chat.ChatManager.getInstanceFor(connection);
    }

    public Chat createChat(String participant, ChatMessageListener listener) {
        return new Chat(manager.createChat(participant, listener));
    }

    public Set<org.jivesoftware.smack.chat.ChatManagerListener> getChatListeners() {
        return manager.getChatListeners();
    }

    public void addChatListener(ChatManagerListener listener) {
        manager.addChatListener(listener);
    }
}
