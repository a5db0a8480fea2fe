package com.garteto.camera.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.garteto.camera.constants.BroadcastActions;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.f;
import org.jivesoftware.smack.l;

/**
 * Follows the state of the chat connection and tells the screens through the network-change
 * broadcast (extra "network_type"): 1 closed on error, 2 signed in, 3 closed, 4 reconnected,
 * 5 reconnection failed. 1, 3 and 5 show the "no network" banner, 2 and 4 hide it.
 */
public class XmppConnectionListener implements l {
    static final int CLOSED_ON_ERROR = 1;
    static final int AUTHENTICATED = 2;
    static final int CLOSED = 3;
    static final int RECONNECTED = 4;
    static final int RECONNECTION_FAILED = 5;

    private final Context context;
    private final f connection;

    public XmppConnectionListener(Context context, f connection) {
        this.context = context;
        this.connection = connection;
    }

    private void send(int networkType) {
        Log.d("XmppConnectionListener", "network_type " + networkType + " " + connection.hashCode());
        XmppLog.getInstance().log("network_type " + networkType);
        Intent intent = new Intent(BroadcastActions.xmppNetworkChangeAction);
        intent.putExtra("network_type", networkType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void connected(XMPPConnection xmppConnection) {
    }

    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
        send(AUTHENTICATED);
    }

    @Override
    public void connectionClosed() {
        send(CLOSED);
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        send(CLOSED_ON_ERROR);
    }

    @Override
    public void reconnectionSuccessful() {
        send(RECONNECTED);
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(Exception e) {
        send(RECONNECTION_FAILED);
    }
}
