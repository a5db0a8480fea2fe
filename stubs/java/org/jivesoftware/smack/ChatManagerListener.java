/*
 * Stand-in for Smack 3's org.jivesoftware.smack.ChatManagerListener (in Smack 4.1.9 it lives
 * in org.jivesoftware.smack.chat): the app implements chatCreated(Chat, createdLocally). It is
 * Smack 4.1.9's chat.ChatManagerListener, whose chatCreated hands the chat on as a Chat.
 */
package org.jivesoftware.smack;

public interface ChatManagerListener extends org.jivesoftware.smack.chat.ChatManagerListener {
    void chatCreated(Chat chat, boolean createdLocally);

    @Override
    default void chatCreated(org.jivesoftware.smack.chat.Chat chat, boolean createdLocally) {
        chatCreated(new Chat(chat), createdLocally);
    }
}
