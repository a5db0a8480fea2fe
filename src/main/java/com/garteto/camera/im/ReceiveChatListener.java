package com.garteto.camera.im;

import android.util.Log;

import org.jivesoftware.smack.c_2;
import org.jivesoftware.smack.e_2;

/**
 * Logs whether each new chat was created locally; local and remote chats are handled the same way.
 */
public class ReceiveChatListener implements e_2 {
    @Override
    public void a(c_2 chat, boolean createdLocally) {
        Log.d("MReceiveChatListener", "" + createdLocally);

        // attach a notifier only to chats that have no listener yet
        if (chat.c().isEmpty()) {
            chat.a(new MessageNotifier());
        }
    }
}
