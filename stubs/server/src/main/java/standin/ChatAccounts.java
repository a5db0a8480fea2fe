// Stand-in for the app's cloud server (not the real service): keeps the chat server's accounts in step with the users.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The app signs in to the chat server (prosody, stubs/xmpp) as its oper_id with its oper_passwd.
 * Given prosody's config (--xmpp-config), this makes and changes those accounts with
 * {@code prosodyctl --config CONFIG register USER xmpp.example PASSWORD} (which also sets the
 * password of an account that exists) and removes them with {@code unregister}, with XMPP_DATA
 * set as stubs/xmpp/start.sh sets it. The commands run one at a time on a worker thread; without a
 * config nothing is done. At start, what earlier runs left on the chat host is cleared.
 */
final class ChatAccounts {
    static final String HOST = "xmpp.example";
    static final long COMMAND_SECONDS = 10;

    private final Path config;
    private final String data;
    private final ExecutorService worker;
    /** The password each account was last given. */
    private final Map<String, String> made = new HashMap<>();

    ChatAccounts(Path config) {
        this.config = config;
        String env = System.getenv("XMPP_DATA");
        this.data = env == null || env.isEmpty() ? "/tmp/cloudcamera-xmpp" : env;
        this.worker = config == null ? null : Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "chat-accounts");
            t.setDaemon(true);
            return t;
        });
        if (config != null) clearEarlierRuns();
    }

    /**
     * This server numbers its users afresh at each start: the files an earlier run left on the chat
     * host (accounts, rosters, offline notices) are removed, its folders kept, as a running prosody
     * remembers having made them.
     */
    private void clearEarlierRuns() {
        Path host = hostData();
        if (!Files.isDirectory(host)) return;
        try (Stream<Path> files = Files.walk(host)) {
            files.filter(Files::isRegularFile).forEach(f -> f.toFile().delete());
        } catch (IOException e) {
            System.out.println("[stand-in] chat host " + host + ": " + e.getMessage());
        }
    }

    /** Makes the user's account, or sets its password, unless it already has this one and is still on disk. */
    synchronized Future<?> ensure(Store.User u) {
        if (worker == null || u.password.isEmpty()) return CompletableFuture.completedFuture(null);
        if (u.password.equals(made.get(u.operId)) && Files.exists(accountFile(u.operId))) return CompletableFuture.completedFuture(null);
        made.put(u.operId, u.password);
        return worker.submit(() -> run("register", u.operId, HOST, u.password));
    }

    synchronized Future<?> remove(Store.User u) {
        if (worker == null || made.remove(u.operId) == null) return CompletableFuture.completedFuture(null);
        return worker.submit(() -> run("unregister", u.operId, HOST));
    }

    /** Where prosody's internal storage keeps the account (its file names escape every non-alphanumeric character). */
    Path accountFile(String user) {
        StringBuilder name = new StringBuilder();
        for (char ch : user.toLowerCase().toCharArray()) {
            if (Character.isLetterOrDigit(ch) && ch < 128) name.append(ch);
            else name.append(String.format("%%%02x", (int) ch));
        }
        return hostData().resolve("accounts").resolve(name + ".dat");
    }

    /** prosody's folder for the chat host (its name escaped like the account files'). */
    private Path hostData() {
        return Path.of(data, "xmpp%2eexample");
    }

    private void run(String... args) {
        String[] command = new String[args.length + 3];
        command[0] = "prosodyctl";
        command[1] = "--config";
        command[2] = config.toString();
        System.arraycopy(args, 0, command, 3, args.length);
        try {
            Files.createDirectories(Path.of(data));
            ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
            pb.environment().put("XMPP_DATA", data);
            Process p = pb.start();
            p.getOutputStream().close();
            if (!p.waitFor(COMMAND_SECONDS, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                System.out.println("[stand-in] chat account " + args[1] + ": prosodyctl " + args[0] + " took too long");
                return;
            }
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            System.out.println("[stand-in] chat account " + args[1] + "@" + HOST + ": " + args[0]
                    + (p.exitValue() == 0 ? " done" : " failed (" + p.exitValue() + "): " + out));
        } catch (IOException e) {
            System.out.println("[stand-in] chat account " + args[1] + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
