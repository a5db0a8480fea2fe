/*
 * Stand-in for Smack 3's SmackConfiguration under this short name: a(ms) sets the reply
 * timeout. Hands on to Smack 4.1.9's SmackConfiguration.
 */
package org.jivesoftware.smack;

public class ai {
    public static void a(int replyTimeoutMillis) {
        SmackConfiguration.setDefaultPacketReplyTimeout(replyTimeoutMillis);
    }
}
