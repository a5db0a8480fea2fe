// Stand-in for the app's cloud server (not the real service): start-up, TLS certificate, hosts file and trust store.
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Serves the app's cloud addresses from memory on 127.0.0.1: HTTPS (default port 443) and HTTP
 * (default port 80). At start it makes a key pair and certificate with keytool and writes into
 * the --dir directory:
 * <pre>
 *   hosts           the app's host names mapped to 127.0.0.1 (for -Djdk.net.hosts.file)
 *   truststore.jks  the certificate to trust (for -Djavax.net.ssl.trustStore)
 *   jvm.options     the -D options for the app's JVM, one per line
 *   server.p12, server.crt
 *   ready           written last, once both listeners accept connections
 * </pre>
 * Options: --dir DIR (default target/standin), --https-port N, --http-port N,
 * --token-ttl SECONDS (access-token lifetime, default 7200), --xmpp-config FILE (prosody's config:
 * each user gets a chat account on xmpp.example and the notices of others' doings; without it none are
 * made or sent).
 */
public final class StandInServer {
    static final String PASSWORD = "changeit";
    /** Names the app's code calls, plus names its JVM needs to keep resolving once the hosts file replaces DNS. */
    static final List<String> HOSTS = List.of(
            "api.photocloud.example", "api.photoapp.example", "api.mediacloud.example",
            "api.map.baidu.com", "oss-cn-hangzhou.aliyuncs.com", "xmpp.example", "localhost");

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of("target/standin");
        int httpsPort = 443, httpPort = 80;
        long tokenTtl = 7200;
        Path xmppConfig = null;
        for (int n = 0; n < args.length; n++) {
            String a = args[n];
            String v = n + 1 < args.length ? args[n + 1] : "";
            switch (a) {
                case "--dir": dir = Path.of(v); n++; break;
                case "--https-port": httpsPort = Integer.parseInt(v); n++; break;
                case "--http-port": httpPort = Integer.parseInt(v); n++; break;
                case "--token-ttl": tokenTtl = Long.parseLong(v); n++; break;
                case "--xmpp-config": xmppConfig = Path.of(v).toAbsolutePath(); n++; break;
                default:
                    System.err.println("usage: java -jar standin-server.jar [--dir DIR] [--https-port N] [--http-port N] [--token-ttl SECONDS] [--xmpp-config FILE]");
                    System.exit(a.equals("--help") ? 0 : 2);
            }
        }
        dir = dir.toAbsolutePath();
        Files.createDirectories(dir);
        Files.deleteIfExists(dir.resolve("ready"));

        Store store = new Store(tokenTtl * 1000);
        if (xmppConfig != null) {
            if (!Files.isRegularFile(xmppConfig)) throw new IOException("no chat server config " + xmppConfig);
            store.chat = new ChatAccounts(xmppConfig);
            store.notices = new Notices(store.chat, dir.resolve("truststore.jks"));
        }
        String bucketHost = store.bucket + ".oss-cn-hangzhou.aliyuncs.com";
        List<String> hosts = new ArrayList<>(HOSTS);
        hosts.add(bucketHost);
        makeCertificate(dir, bucketHost);

        Web web = new Web(store, new Api(store));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir.resolve("server.p12"))));
        https.createContext("/", web::handle);
        https.setExecutor(Executors.newFixedThreadPool(16));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 64);
        http.createContext("/", web::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        http.start();

        StringBuilder hostsFile = new StringBuilder("# Stand-in cloud server: the app's host names on this machine.\n");
        for (String h : hosts) hostsFile.append("127.0.0.1 ").append(h).append('\n');
        Files.writeString(dir.resolve("hosts"), hostsFile.toString());
        String options = "-Djdk.net.hosts.file=" + dir.resolve("hosts") + "\n"
                + "-Djavax.net.ssl.trustStore=" + dir.resolve("truststore.jks") + "\n"
                + "-Djavax.net.ssl.trustStorePassword=" + PASSWORD + "\n"
                + "-Djavax.net.ssl.trustStoreType=JKS\n";
        Files.writeString(dir.resolve("jvm.options"), options);
        Path ready = dir.resolve("ready");
        Files.writeString(ready, "https=" + https.getAddress().getPort() + " http=" + http.getAddress().getPort()
                + " pid=" + ProcessHandle.current().pid() + "\n");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                Files.deleteIfExists(ready);
            } catch (IOException ignored) {
                // nothing to clean up
            }
        }));
        System.out.println("[stand-in] cloud server on 127.0.0.1: https " + https.getAddress().getPort()
                + ", http " + http.getAddress().getPort() + "; files in " + dir);
        System.out.println("[stand-in] app JVM options:\n" + options.trim());
    }

    /** A fresh key pair whose certificate names every host the app reaches over TLS; exported into a trust store. */
    static void makeCertificate(Path dir, String bucketHost) throws IOException, InterruptedException {
        Path p12 = dir.resolve("server.p12"), crt = dir.resolve("server.crt"), trust = dir.resolve("truststore.jks");
        for (Path p : List.of(p12, crt, trust)) Files.deleteIfExists(p);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String san = "SAN=dns:api.photocloud.example,dns:api.photoapp.example,dns:api.mediacloud.example,"
                + "dns:*.aliyuncs.com,dns:oss-cn-hangzhou.aliyuncs.com,dns:*.oss-cn-hangzhou.aliyuncs.com,"
                + "dns:" + bucketHost + ",dns:api.map.baidu.com,dns:localhost,ip:127.0.0.1";
        run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.photocloud.example, OU=stand-in, O=stand-in", "-ext", san,
                "-keystore", p12.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-rfc", "-alias", "standin", "-keystore", p12.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-file", crt.toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", crt.toString(),
                "-keystore", trust.toString(), "-storetype", "JKS", "-storepass", PASSWORD);
    }

    static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + Arrays.toString(command) + "\n" + output);
    }

    static SSLContext sslContext(Path p12) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
