/*
 * Stand-in for Smack 3's XMPP connection under this short name: f(config); f.b debug switch
 * (read when a connection is made); k() connect, g() connected, x() TLS in use, a(user, password,
 * resource) log in, a(stanza) send, a(listener) add a connection listener, l() the roster,
 * m() the chat manager, o() disconnect. It is a Smack 4.1.9 XMPPTCPConnection (so also an
 * XMPPConnection for the managers), handing each call on to it.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.io.IOException;

public class f extends XMPPTCPConnection {
    public static boolean b;

    public f(i configuration) {
        super(configuration.build());
        if (b) {
            SmackConfiguration.DEBUG = true;
        }
        if (configuration.reconnection) {
            ReconnectionManager.getInstanceFor(this).enableAutomaticReconnection();
        } else {
            ReconnectionManager.getInstanceFor(this).disableAutomaticReconnection();
        }
    }

    public void k() throws SmackException, IOException, XMPPException {
        connect();
    }

    public boolean g() {
        return isConnected();
    }

    public boolean x() {
        return isSecureConnection();
    }

    public void a(String username, String password, String resource)
            throws XMPPException, SmackException, IOException {
        login(username, password, resource);
    }

    public void a(Stanza stanza) {
        try {
            sendStanza(stanza);
        } catch (SmackException.NotConnectedException e) {
            // Smack 3's sendPacket throws nothing checked: an unconnected send is an illegal state
            throw new IllegalStateException("Not connected to server.", e);
        }
    }

    public void a(l listener) {
        addConnectionListener(listener);
    }

    public Roster l() {
        return new Roster(this);
    }

    public ChatManager m() {
        return new ChatManager(this);
    }

    public void o() {
        disconnect();
    }
}
