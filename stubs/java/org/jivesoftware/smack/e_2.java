/*
 * Stand-in for Smack 3's ChatManagerListener under this short name: the app implements
 * a(chat, createdLocally). It is Smack 4.1.9's ChatManagerListener, whose chatCreated hands the
 * chat on to a(c_2, boolean).
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.chat.ChatManagerListener;

public interface e_2 extends ChatManagerListener {
    void a(c_2 chat, boolean createdLocally);

    @Override
    default void chatCreated(org.jivesoftware.smack.chat.Chat chat, boolean createdLocally) {
        a(new c_2(chat), createdLocally);
    }
}
