package com.garteto.camera.testing;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in cloud server (stubs/server) once for the test JVM, unless one already
 * answers on this machine. The JVM reaches it through the hosts file and trust store that the
 * surefire argLine names (target/standin).
 */
public final class StandInServer {

    private static Process process;

    private StandInServer() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (answers())
            return;
        File jar = new File("stubs/server/target/standin-server.jar");
        if (!jar.isFile())
            throw new IllegalStateException("build the stand-in server first: mvn -q -f stubs/server/pom.xml package");
        File dir = new File("target/standin");
        new File(dir, "ready").delete();
        process = new ProcessBuilder("java", "-jar", jar.getPath(), "--dir", dir.getPath())
                .redirectErrorStream(true)
                .redirectOutput(new File("target/standin-server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!process.isAlive())
                throw new IllegalStateException("the stand-in server stopped, see target/standin-server.log");
            Thread.sleep(100);
        }
        if (!answers())
            throw new IllegalStateException("the stand-in server did not start");
    }

    private static boolean answers() {
        if (!new File("target/standin/ready").isFile())
            return false;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
