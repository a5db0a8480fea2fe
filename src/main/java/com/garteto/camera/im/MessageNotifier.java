package com.garteto.camera.im;

/**
 * The chat message listener each chat gets (ReceiveChatListener): MsgProcessListener's handling
 * of incoming messages, under the name its callers use. update() recounts the unread messages
 * after chats were removed, so the badges follow.
 */
public class MessageNotifier extends MsgProcessListener {
    private static MessageNotifier instance;

    public static synchronized MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    public void update() {
        UnreadCountManager.getInstance().refreshMessageUnread();
    }
}
