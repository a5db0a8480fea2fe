/*
 * Stand-in for Smack 3's ConnectionConfiguration.SecurityMode under this short name.
 * Hands on to Smack 4.1.9's ConnectionConfiguration.SecurityMode.
 */
package org.jivesoftware.smack;

public enum j {
    required(ConnectionConfiguration.SecurityMode.required),
    enabled(ConnectionConfiguration.SecurityMode.ifpossible),
    disabled(ConnectionConfiguration.SecurityMode.disabled);

    final ConnectionConfiguration.SecurityMode mode;

    j(ConnectionConfiguration.SecurityMode mode) {
        this.mode = mode;
    }
}
