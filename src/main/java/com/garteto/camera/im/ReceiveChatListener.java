package com.garteto.camera.im;

import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

/**
 * Logs whether each new chat was created locally; local and remote chats are handled the same way.
 */
public class ReceiveChatListener implements ChatManagerListener {
    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        Log.d("MReceiveChatListener", "" + createdLocally);

        // attach a notifier only to chats that have no listener yet
        if (chat.getListeners().isEmpty()) {
            chat.addMessageListener(new MessageNotifier());
        }
    }
}
