package com.garteto.camera.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * One background thread for changes to the chat connection. A message's what is a presence code
 * (0 available, 1 free to chat, 2 busy, 3 away, 5 unavailable); the chat connection, once it is
 * up, installs the callback that sets it. Until then a message changes nothing.
 */
public class XmppHandlerThread extends HandlerThread {

    private static XmppHandlerThread instance;
    private Handler handler;
    private volatile Handler.Callback presenceCallback;

    private XmppHandlerThread() {
        super("XmppHandlerThread");
    }

    public static synchronized XmppHandlerThread getInstance() {
        if (instance == null) {
            instance = new XmppHandlerThread();
            instance.start();
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null)
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Handler.Callback callback = presenceCallback;
                    if (callback != null)
                        callback.handleMessage(msg);
                }
            };
        return handler;
    }

    public void setPresenceCallback(Handler.Callback callback) {
        presenceCallback = callback;
    }
}
