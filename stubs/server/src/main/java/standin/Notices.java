// Stand-in for the app's cloud server (not the real service): the notices it sends the users over the chat server.
package standin;

import com.google.gson.JsonObject;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The notices the app hears of others' doings by: a normal chat message whose body is
 * {"type": CODE, "data": "<the data object as JSON text>"}, sent to each user's chat account.
 * Without a chat config nothing is sent.
 * <p>
 * The server has a chat account of its own, {@value #USER}@xmpp.example, made like the users'
 * (ChatAccounts) with a new password at each start. It signs in (Smack, TLS trusted through the
 * server's trust store, to which stubs/xmpp/start.sh adds the chat server's certificate) on the
 * first notice, since the chat server starts after this one, and again whenever the connection is
 * gone. Notices go out one at a time on a worker thread, so a call never waits for the chat server;
 * one that cannot be sent after {@link #TRIES} tries is logged and dropped. The chat server keeps
 * those of users who are not signed in until they are (its offline module).
 */
final class Notices {
    static final String USER = "cloud-notices";
    static final int TRIES = 10;

    private final ChatAccounts accounts;
    private final Path trustStore;
    private final ExecutorService worker;
    private final Store.User account = new Store.User();
    private XMPPTCPConnection connection;

    Notices() {
        this(null, null);
    }

    Notices(ChatAccounts accounts, Path trustStore) {
        this.accounts = accounts;
        this.trustStore = trustStore;
        account.operId = USER;
        account.password = UUID.randomUUID().toString();
        this.worker = accounts == null ? null : Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "chat-notices");
            t.setDaemon(true);
            return t;
        });
    }

    /** The data most notices carry: who did it (oper_id, oper_name: nickname, else account) and to which album. */
    static JsonObject about(Store.User oper, Store.Album album) {
        String name = !oper.nickname.isEmpty() ? oper.nickname : !oper.phone.isEmpty() ? oper.phone : oper.email;
        return Json.of("oper_id", oper.operId, "oper_name", name, "album_id", album.id, "album_name", album.name);
    }

    /** Sends notice {@code type} with {@code data} to each of {@code toOperIds}' chat accounts. */
    void send(int type, JsonObject data, Collection<String> toOperIds) {
        if (worker == null || toOperIds.isEmpty()) return;
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("data", data.toString());
        String text = body.toString();
        List<String> to = new ArrayList<>(toOperIds);
        worker.submit(() -> deliver(text, to));
    }

    private void deliver(String body, List<String> to) {
        for (int tried = 1; ; tried++) {
            try {
                XMPPTCPConnection c = connection();
                while (!to.isEmpty()) {
                    Message m = new Message(to.get(0) + "@" + ChatAccounts.HOST, Message.Type.normal);
                    m.setBody(body);
                    c.sendStanza(m);
                    System.out.println("[stand-in] notice to " + to.remove(0) + ": " + body);
                }
                return;
            } catch (Exception e) {
                if (connection != null) connection.disconnect();
                connection = null;
                if (tried == TRIES) {
                    System.out.println("[stand-in] notice not sent to " + to + " (" + e + "): " + body);
                    return;
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The signed-in connection, made (with the account) when there is none. */
    private XMPPTCPConnection connection() throws Exception {
        if (connection != null && connection.isAuthenticated()) return connection;
        accounts.ensure(account).get(ChatAccounts.COMMAND_SECONDS + 5, TimeUnit.SECONDS);
        KeyStore trusted = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(trustStore)) {
            trusted.load(in, StandInServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(ChatAccounts.HOST).setHost("127.0.0.1").setPort(5222)
                .setUsernameAndPassword(USER, account.password).setResource("cloud")
                .setCustomSSLContext(tls).setSendPresence(false).build());
        connection = c;
        c.connect();
        c.login();
        System.out.println("[stand-in] notices: signed in to the chat server as " + USER + "@" + ChatAccounts.HOST);
        return c;
    }
}
