// Stand-in for the app's cloud server (not the real service): the JSON protocol, token check and routing of API calls.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Every API call is a POST of {"request_head":{...},"request_body":{...}} and is answered with
 * {"response_head":{"request_id","response_code","error_content","consume"},"response_body":{...}}.
 * response_code "1" is success; any other code carries error_content and an empty body.
 */
final class Api {
    // Codes the app's screens and services check for.
    static final int TOKEN_INVALID = -10;
    static final int REFRESH_TOKEN_INEXISTENT = 55, REFRESH_TOKEN_EXPIRED = 56;
    static final int INEXISTENT_PHOTO = 101, NO_ACCESS_PERMISSION = 102;
    static final int OLD_PASSWORD_WRONG = 201, MODIFY_PASSWORD_FAILED = 202, NO_USER = 203, VERIFY_CODE_WRONG = 204;
    static final int RESET_PASSWORD_FAILED = 205, GENERATE_VERIFY_CODE_FAILED = 209, VERIFY_THIRD_PART_FAILED = 211;
    static final int INVITATION_CODE_WRONG = 214, REGISTER_USER_FAILED = 227;
    static final int REGISTER_CODE_WRONG = 223, ACCOUNT_USED = 224;
    static final int LOGIN_NO_ACCOUNT = 233, LOGIN_WRONG_PASSWORD = 234, LOGIN_TOO_MANY = 235;
    static final int ACCOUNT_LOCKED = 257, ANSWER_LOCKED = 258;
    static final int TOGETHER_JOIN_FAILED = 616;
    static final int ALBUM_GONE = 702, NOT_CREATOR = 703, ALREADY_MEMBER = 707, INVALID_WATCHWORD = 710, HAS_MEMBERS = 711;
    static final int BAD_REQUEST = 99;
    static final int NO_ADD_RIGHT = 917;
    /** A shared album's watchword the server does not know (the share join screen's code). */
    static final int SHARE_INVALID_WATCHWORD = 910;

    /** A refused call: its code and text go into the reply head. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonObject handle(Call c);
    }

    /** One call: its head, its body and the user its access token belongs to (null if none). */
    static final class Call {
        final Store st;
        final JsonObject head, body;
        final Store.User user;
        /** Work started by the call (chat accounts) that the reply waits a little for, outside the lock. */
        final List<Future<?>> pending = new ArrayList<>();

        Call(Store st, JsonObject head, JsonObject body, Store.User user) {
            this.st = st;
            this.head = head;
            this.body = body;
            this.user = user;
        }

        Store.User me() {
            if (user == null) throw new Failure(TOKEN_INVALID, "access token invalid or expired");
            return user;
        }

        String s(String... keys) {
            return Json.s(body, keys);
        }

        void await(Future<?> f) {
            pending.add(f);
        }
    }

    /** How long a reply waits for the chat account of its user to be made. */
    static final long CHAT_WAIT_MS = 3000;

    /** Calls made before login, or that name their user themselves: no access token needed. */
    private static final Set<String> OPEN = Set.of(
            "oper/registdirect", "oper/logindirect", "oper/loginByOauth", "oper/getIdentify",
            "oper/checkRegistName", "oper/resetPassword", "oper/queryAcctQuestionByPhone",
            "oper/checkAcctQuestion", "oper/checkPassword", "auth/refreshToken", "auth/logout");

    private final Store st;
    private final Map<String, Handler> routes = new HashMap<>();

    Api(Store st) {
        this.st = st;
        AccountApi.routes(routes);
        MediaApi.routes(routes);
        GroupApi.routes(routes);
        ShareApi.routes(routes);
    }

    /** The operation name of a path: "/AWS/oper/logindirect.json" gives "oper/logindirect". */
    static String operation(String path) {
        String p = path.startsWith("/AWS/") ? path.substring(5) : path.replaceFirst("^/", "");
        return p.endsWith(".json") ? p.substring(0, p.length() - 5) : p;
    }

    boolean knows(String path) {
        return routes.containsKey(operation(path));
    }

    /** Answers one request text; returns the reply text and its response code. */
    String[] answer(String path, String requestText) {
        long start = System.currentTimeMillis();
        JsonObject req = Json.parseObject(requestText);
        JsonObject head = Json.obj(req, "request_head");
        JsonObject body = Json.obj(req, "request_body");
        String op = operation(path);
        JsonObject replyBody = new JsonObject();
        int code = 1;
        String error = "";
        Call call = null;
        synchronized (st) {
            try {
                if (req == null) throw new Failure(BAD_REQUEST, "request is not a JSON object");
                Store.User user = st.byToken(Json.s(head, "access_token"));
                if (user == null && !OPEN.contains(op)) {
                    throw new Failure(TOKEN_INVALID, "access token invalid or expired");
                }
                call = new Call(st, head, body, user);
                JsonObject out = routes.get(op).handle(call);
                if (out != null) replyBody = out;
            } catch (Failure f) {
                code = f.code;
                error = f.getMessage();
            }
        }
        if (call != null) {
            long until = System.currentTimeMillis() + CHAT_WAIT_MS;
            for (Future<?> f : call.pending) {
                try {
                    f.get(Math.max(1, until - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // still running or failed: the reply goes out anyway, the worker logs the outcome
                }
            }
        }
        JsonObject replyHead = Json.of("request_id", Json.s(head, "request_id"), "response_code", Integer.toString(code),
                "error_content", error, "consume", Long.toString(System.currentTimeMillis() - start));
        return new String[]{Json.of("response_head", replyHead, "response_body", replyBody).toString(), Integer.toString(code)};
    }
}
