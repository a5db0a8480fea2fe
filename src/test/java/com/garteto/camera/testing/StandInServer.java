package com.garteto.camera.testing;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in cloud server (stubs/server) unless one already answers on this machine, and
 * leaves it running for the test runs after this one. The JVM reaches it through the hosts file and
 * trust store in the folder that the surefire argLine names (standin.dir).
 */
public final class StandInServer {

    private static final File DIR = new File(System.getProperty("standin.dir", "target/standin"));

    private StandInServer() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (answers())
            return;
        File jar = new File("stubs/server/target/standin-server.jar");
        if (!jar.isFile())
            throw new IllegalStateException("build the stand-in server first: mvn -q -f stubs/server/pom.xml package");
        new File(DIR, "ready").delete();
        Process process = new ProcessBuilder("java", "-jar", jar.getPath(), "--dir", DIR.getPath(), "--xmpp-config", "stubs/xmpp/prosody.cfg.lua")
                .redirectErrorStream(true)
                .redirectOutput(new File("target/standin-server.log"))
                .start();
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!process.isAlive())
                throw new IllegalStateException("the stand-in server stopped, see target/standin-server.log");
            Thread.sleep(100);
        }
        if (!answers())
            throw new IllegalStateException("the stand-in server did not start");
    }

    private static boolean answers() {
        if (!new File(DIR, "ready").isFile())
            return false;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
