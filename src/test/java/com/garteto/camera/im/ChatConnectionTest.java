/*
 * Robolectric test of chat sign-in against a local XMPP server run by the XmppServer helper. It
 * waits for SysaLinManager to report ready, registers a fresh user and records the network_type
 * extra of every broadcast the BroadcastHelper receiver gets. A first connection attempt with an
 * unknown user must throw. A second one, with XmppConnectionListener attached, goes through the
 * same steps with the registered user, after which the recorded types must be exactly 2 then 3.
 */
package com.garteto.camera.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.testing.XmppServer;
import com.garteto.camera.util.BroadcastHelper;
import com.sysalin.core.SysaLinManager;

import org.jivesoftware.smack.f;
import org.jivesoftware.smack.i;
import org.jivesoftware.smack.j;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat connection as the app configures it (xmpp.example:5222, TLS when offered) against the
 * chat server on this machine: signing in over TLS is announced to the screens as network type 2,
 * closing as 3; an unknown user is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    /**
     * Builds a new instance from the same settings on each call, so the refused attempt and the
     * later one share nothing.
     */
    static f connection() {
        i config = new i("xmpp.example", 5222, "xmpp.example");
        config.a(j.enabled);
        config.i(false);
        return new f(config);
    }

    @Test
    public void signingInAndClosingReachTheScreens() throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, running queued main-thread work each
        // round.
        for (int n = 0; n < 500 && !SysaLinManager.getInstance().isReady(); n++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        XmppServer.ensureRunning();
        // nanoTime in the name makes each run's user new, so registering never clashes with a user
        // left on a server that is still running.
        String user = "u" + System.nanoTime();
        XmppServer.register(user, "pw1");
        // Filled by the receiver; a broadcast without the extra is recorded as 0.
        final List<Integer> types = new ArrayList<>();
        BroadcastHelper.registerNetworkChangedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                types.add(intent.getIntExtra("network_type", 0));
            }
        });

        f stranger = connection();
        stranger.k();
        try {
            stranger.a("nobody" + System.nanoTime(), "pw", "r");
            // Reached only if no exception was thrown; fail throws an AssertionError, which is an
            // Error, so the catch of Exception below does not swallow it.
            fail("an unknown user signed in");
        } catch (Exception expected) {
        }
        stranger.o();

        f connection = connection();
        connection.a(new XmppConnectionListener(SysaLinManager.getInstance().getApplication(), connection));
        connection.k();
        assertTrue(connection.x());
        connection.a(user, "pw1", "r");
        connection.o();
        // Broadcasts arrive through the main looper, so it is idled until two types are recorded
        // or about two seconds pass.
        for (int n = 0; n < 200 && types.size() < 2; n++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Comparing the list's text checks the values, their order and that there are exactly two.
        assertEquals("[2, 3]", types.toString());
    }
}
