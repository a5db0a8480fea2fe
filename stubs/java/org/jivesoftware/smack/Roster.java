/*
 * Stand-in for Smack 3's org.jivesoftware.smack.Roster (in Smack 4.1.9 it lives in
 * org.jivesoftware.smack.roster), as the connection's l() gives it. Hands on to Smack 4.1.9's
 * roster.Roster of that connection.
 */
package org.jivesoftware.smack;

public class Roster {
    final org.jivesoftware.smack.roster.Roster roster;

    Roster(XMPPConnection connection) {
        this.roster = org.jivesoftware.smack.roster.Roster.getInstanceFor(connection);
    }
}
