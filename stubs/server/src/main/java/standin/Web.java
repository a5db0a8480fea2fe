// Stand-in for the app's cloud server (not the real service): HTTP routing, object storage, map look-ups, video indexes, FAQ page.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * One handler for both listeners. By host and path:
 * <ul>
 * <li>object storage: any *.aliyuncs.com host (bucket as the first host label, or as the first
 * path segment on the bare endpoint host), or path /oss/bucket/key on any host: PUT, GET (with
 * Range), HEAD, DELETE;</li>
 * <li>/geoconv/v1/ and /geocoder/v2/: coordinate conversion and reverse geocoding, computed;</li>
 * <li>.../queryM3U8Index.json and .../queryLiveM3U8Index.json: HLS index of an uploaded video;</li>
 * <li>.../FAQ.php: a small help page;</li>
 * <li>/AWS/...: the JSON API (POST body, or GET with ?req=).</li>
 * </ul>
 */
final class Web {
    private final Store st;
    private final Api api;

    Web(Store st, Api api) {
        this.st = st;
        this.api = api;
    }

    void handle(HttpExchange ex) {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String host = host(ex);
        String path = ex.getRequestURI().getPath();
        String result;
        try {
            if (host.endsWith("aliyuncs.com") || path.startsWith("/oss/")) {
                result = objects(ex, method, host, path);
            } else if (path.startsWith("/geoconv/")) {
                result = sendJson(ex, MapMath.convert(query(ex)));
            } else if (path.startsWith("/geocoder/")) {
                result = sendJson(ex, MapMath.reverse(query(ex)));
            } else if (path.endsWith("queryM3U8Index.json") || path.endsWith("queryLiveM3U8Index.json")) {
                result = m3u8(ex, path.endsWith("queryLiveM3U8Index.json"));
            } else if (path.endsWith("/FAQ.php")) {
                result = send(ex, 200, "text/html; charset=utf-8", FAQ.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/AWS/") && api.knows(path) && (method.equals("POST") || method.equals("GET"))) {
                String request = method.equals("POST") ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)
                        : query(ex).getOrDefault("req", "");
                String[] reply = api.answer(path, request);
                send(ex, 200, "application/json; charset=utf-8", reply[0].getBytes(StandardCharsets.UTF_8));
                result = "response_code " + reply[1];
            } else {
                result = send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "error " + e;
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
        System.out.println(method + " " + host + path + " -> " + result);
    }

    // ---------------------------------------------------------------- object storage

    private String objects(HttpExchange ex, String method, String host, String path) throws IOException {
        String bucket, key;
        int oss = host.indexOf(".oss-");
        if (path.startsWith("/oss/")) path = path.substring(4);
        if (host.endsWith("aliyuncs.com") && oss > 0) {
            bucket = host.substring(0, oss);
            key = path.replaceFirst("^/", "");
        } else {
            String p = path.replaceFirst("^/", "");
            int slash = p.indexOf('/');
            bucket = slash < 0 ? p : p.substring(0, slash);
            key = slash < 0 ? "" : p.substring(slash + 1);
        }
        String name = bucket + "/" + key;
        if (bucket.isEmpty()) return send(ex, 400, "text/plain", "no bucket\n".getBytes(StandardCharsets.UTF_8));
        // A GET on a bucket with no key lists that bucket's object keys, sorted, as plain-text
        // lines. The OSS ListObjects call answers with an XML document and pages its results by
        // marker instead.
        if (key.isEmpty() && method.equals("GET")) {
            StringBuilder list = new StringBuilder();
            for (String k : new TreeSet<>(st.objects.keySet())) if (k.startsWith(bucket + "/")) list.append(k.substring(bucket.length() + 1)).append('\n');
            return send(ex, 200, "text/plain; charset=utf-8", list.toString().getBytes(StandardCharsets.UTF_8));
        }
        switch (method) {
            case "PUT":
            // A POST body is stored as the object's bytes exactly as received, under the key taken
            // from the path. An OSS POST upload instead carries the file and its key inside a
            // multipart form.
            case "POST": {
                byte[] data = readAll(ex.getRequestBody());
                st.objects.put(name, data);
                ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
                return "stored " + data.length + " bytes as " + name;
            }
            case "DELETE":
                st.objects.remove(name);
                ex.sendResponseHeaders(204, -1);
                return "deleted " + name;
            case "HEAD":
            case "GET": {
                byte[] data = st.objects.get(name);
                // A missing key gets a 404 with a plain-text body. OSS sends an XML error document
                // with the NoSuchKey code instead.
                if (data == null) return send(ex, 404, "text/plain", "no such object\n".getBytes(StandardCharsets.UTF_8));
                ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                int from = 0, to = data.length - 1, status = 200;
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null && range.startsWith("bytes=") && data.length > 0) {
                    String[] r = range.substring(6).split("-", 2);
                    if (!r[0].isBlank()) from = (int) Math.min(Json.toLong(r[0]), data.length - 1);
                    if (r.length > 1 && !r[1].isBlank()) to = (int) Math.min(Json.toLong(r[1]), data.length - 1);
                    else if (r[0].isBlank() && r.length > 1) from = Math.max(0, data.length - (int) Json.toLong(r[1]));
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                }
                byte[] part = Arrays.copyOfRange(data, from, Math.max(from, to + 1));
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (method.equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", Integer.toString(part.length));
                    ex.sendResponseHeaders(status, -1);
                } else {
                    send(ex, status, "application/octet-stream", part);
                }
                return status + " " + part.length + " bytes of " + name;
            }
            default:
                return send(ex, 405, "text/plain", new byte[0]);
        }
    }

    // ---------------------------------------------------------------- video index

    /** The index object the app asks for, with segment names made into object-storage addresses; a single-segment index of the video itself when only the video was uploaded. */
    private String m3u8(HttpExchange ex, boolean live) throws IOException {
        JsonObject req = Json.parseObject(query(ex).get("param"));
        JsonObject body = Json.obj(req, "request_body");
        synchronized (st) {
            if (st.byToken(Json.s(Json.obj(req, "request_head"), "access_token")) == null) {
                return send(ex, 403, "text/plain", "access token invalid or expired\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        String bucket = Json.firstNonBlank(Json.s(body, "bucket_name"), st.bucket);
        String index = Json.s(body, "index_name");
        String base = "https://" + bucket + ".oss-cn-hangzhou.aliyuncs.com/";
        String dir = index.contains("/") ? index.substring(0, index.lastIndexOf('/') + 1) : "";
        byte[] stored = st.objects.get(bucket + "/" + index);
        StringBuilder out = new StringBuilder();
        if (stored != null) {
            for (String line : new String(stored, StandardCharsets.UTF_8).split("\r?\n")) {
                if (live && line.startsWith("#EXT-X-ENDLIST")) continue;
                boolean segment = !line.isBlank() && !line.startsWith("#") && !line.contains("://");
                out.append(segment ? base + (line.startsWith("/") ? line.substring(1) : dir + line) : line).append('\n');
            }
        } else {
            String video = index.endsWith("_m3u8/index.m3u8") ? index.substring(0, index.length() - "_m3u8/index.m3u8".length()) : "";
            if (video.isEmpty() || !st.objects.containsKey(bucket + "/" + video)) {
                return send(ex, 404, "text/plain", "no such video\n".getBytes(StandardCharsets.UTF_8));
            }
            long seconds = 10;
            synchronized (st) {
                for (Store.Photo p : st.photos.values()) if (video.equals(p.fileKey) && p.duration > 0) seconds = p.duration;
            }
            out.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(seconds)
                    .append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:").append(seconds).append(".0,\n")
                    .append(base).append(video).append('\n');
            if (!live) out.append("#EXT-X-ENDLIST\n");
        }
        return send(ex, 200, "application/vnd.apple.mpegurl", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final String FAQ = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>FAQ</title></head><body>"
            + "<h1>Frequently asked questions</h1>"
            + "<h2>How do I back up my photos?</h2><p>Sign in; photos are uploaded to your cloud space when you are on a network.</p>"
            + "<h2>How do I get more space?</h2><p>Enter a friend's invite code, or follow the service to receive extra space.</p>"
            + "<h2>How do I share an album with my family?</h2><p>Create a family album and invite members, or give them its watchword.</p>"
            + "<p>(Stand-in page served by the local test server.)</p></body></html>";

    // ---------------------------------------------------------------- plumbing

    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        h = h.trim().toLowerCase(Locale.ROOT);
        int colon = h.lastIndexOf(':');
        return colon > 0 && !h.endsWith("]") ? h.substring(0, colon) : h;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static String send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        return Integer.toString(status);
    }

    static String sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        return "status " + Json.s(o, "status");
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
