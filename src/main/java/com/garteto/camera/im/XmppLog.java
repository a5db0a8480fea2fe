package com.garteto.camera.im;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat connection's log as the log screen shows it: each line the connection reports is added
 * and the whole log handed to every registered listener; a listener gets the log so far when it
 * registers.
 */
public class XmppLog {

    public interface XmppLogUpdateListener {
        void update(String log);
    }

    private static XmppLog instance;
    private final StringBuilder log = new StringBuilder();
    private final List<XmppLogUpdateListener> listeners = new ArrayList<XmppLogUpdateListener>();

    public static synchronized XmppLog getInstance() {
        if (instance == null) {
            instance = new XmppLog();
        }
        return instance;
    }

    public synchronized void registerXmppLogUpdateListener(XmppLogUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listener.update(log.toString());
    }

    public synchronized void unRegisterXmppLogUpdateListener(XmppLogUpdateListener listener) {
        listeners.remove(listener);
    }

    synchronized void log(String line) {
        log.append(line).append('\n');
        for (XmppLogUpdateListener listener : listeners) {
            listener.update(log.toString());
        }
    }
}
