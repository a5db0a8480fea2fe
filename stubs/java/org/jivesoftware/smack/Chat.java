/*
 * Stand-in for Smack 3's org.jivesoftware.smack.Chat (in Smack 4.1.9 it lives in
 * org.jivesoftware.smack.chat): sendMessage(text). Hands on to Smack 4.1.9's chat.Chat.
 */
package org.jivesoftware.smack;

public class Chat {
    final org.jivesoftware.smack.chat.Chat chat;

    public Chat(org.jivesoftware.smack.chat.Chat chat) {
        this.chat = chat;
    }

    public void sendMessage(String text) throws SmackException.NotConnectedException {
        chat.sendMessage(text);
    }
}
