/*
 * Stand-in for Smack 3's chat manager under this short name, as the connection's m() gives it:
 * a() the chat listeners, a(listener) adds one. Hands on to Smack 4.1.9's chat.ChatManager.
 */
package org.jivesoftware.smack;

import java.util.Set;

import org.jivesoftware.smack.chat.ChatManagerListener;

public class d_2 extends ChatManager {
    public d_2(XMPPConnection connection) {
        super(connection);
    }

    public Set<ChatManagerListener> a() {
        return manager.getChatListeners();
    }

    public void a(e_2 listener) {
        manager.addChatListener(listener);
    }
}
