/*
 * Stand-in for Smack 3's Chat under this short name, as a chat listener receives it: c() its
 * message listeners, a(listener) adds one. Hands on to Smack 4.1.9's chat.Chat.
 */
package org.jivesoftware.smack;

import java.util.Set;

import org.jivesoftware.smack.chat.ChatMessageListener;

public class c_2 extends Chat {
    public c_2(org.jivesoftware.smack.chat.Chat chat) {
        super(chat);
    }

    public Set<ChatMessageListener> c() {
        return chat.getListeners();
    }

    public void a(ChatMessageListener listener) {
        chat.addMessageListener(listener);
    }
}
