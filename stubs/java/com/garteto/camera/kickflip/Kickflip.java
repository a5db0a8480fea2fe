/*
 * Stand-in for the Kickflip live-streaming library's entry point (not served): the session
 * settings and the broadcast listener a Broadcaster is made with. It streams nowhere.
 */
package com.garteto.camera.kickflip;

public class Kickflip {

    /** The recording settings a broadcaster takes. */
    public static class SessionConfig {
    }

    /** Hears a broadcast start and stop (nothing is broadcast here). */
    public interface BroadcastListener {
    }

    private static SessionConfig config = new SessionConfig();
    private static BroadcastListener broadcastListener;

    public static SessionConfig getConfig() {
        return config;
    }

    public static BroadcastListener getBroadcastListener() {
        return broadcastListener;
    }

    public static void resetConfig() {
        config = new SessionConfig();
    }
}
