/*
 * Stand-in for Smack 3's ConnectionListener under this short name: the listener the app gives
 * the connection. It is Smack 4.1.9's ConnectionListener (same callbacks).
 */
package org.jivesoftware.smack;

public interface l extends ConnectionListener {
}
