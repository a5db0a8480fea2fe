package com.garteto.camera.testing;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Starts the chat server (stubs/xmpp/start.sh: prosody on 127.0.0.1:5222 as xmpp.example) unless
 * it already answers, and puts its certificate into the stand-in server's trust store, which the
 * surefire argLine hands the JVM. Accounts are made as the cloud would make them for its users.
 */
public final class XmppServer {

    private static final File DIR = new File(System.getProperty("standin.dir", "target/standin"));

    private XmppServer() {
    }

    public static synchronized void ensureRunning() throws Exception {
        StandInServer.ensureRunning();
        run("bash", "stubs/xmpp/start.sh", new File(DIR, "truststore.jks").getPath());
    }

    public static void register(String user, String password) throws Exception {
        run("bash", "stubs/xmpp/start.sh", "register", user, password);
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/xmpp-start.log"))).start();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0)
            throw new IllegalStateException("stubs/xmpp/start.sh failed, see target/xmpp-start.log");
    }
}
