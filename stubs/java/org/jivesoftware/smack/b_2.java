/*
 * Stand-in for Smack 3's Roster under this short name, as the connection's l() gives it.
 * Hands on to Smack 4.1.9's Roster of that connection.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.roster.Roster;

public class b_2 {
    final Roster roster;

    b_2(XMPPConnection connection) {
        this.roster = Roster.getInstanceFor(connection);
    }
}
