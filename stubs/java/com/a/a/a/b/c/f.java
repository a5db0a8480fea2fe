/*
 * Stand-in for the object-storage SDK's object handle under this short name: f(bucket, key);
 * a(path, callback) downloads to a file in the background, a(start, end) sets a byte range
 * (end -1: to the end), h() opens the object's stream, e().b() its total length, a(path, mime)
 * names the file to upload, b(callback) uploads it in the background, a(access key, seconds)
 * gives a signed URL. Replacement: plain HTTPS PUT/GET (HttpURLConnection) of
 * https://<bucket>.<host>/<key>, signed by the global token generator, so the stand-in object
 * store does the storing. No served twin.
 */
package com.a.a.a.b.c;

import com.a.a.a.b.b.h;
import com.a.a.a.b.b.o;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both background transfers, the download a(path, callback) and the upload b(callback), run on one
 * shared fixed pool sized from the configured maximum task count, send their progress and their
 * end to the given callback, and take their request from open(), which adds a Date header and,
 * when a token generator is set, an Authorization header. h() instead runs on the caller's thread,
 * and e() stays null until an h() call succeeds.
 */
public class f {
    private static ExecutorService executor;

    private final e bucket;
    private final String key;
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private String uploadPath;
    private String contentType;
    private Meta meta;

    /** Object meta of the last h(): b() is the object's total length. */
    public static class Meta {
        private final long length;

        Meta(long length) {
            this.length = length;
        }

        public String b() {
            return String.valueOf(length);
        }
    }

    public f(e bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void a(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public Meta e() {
        return meta;
    }

    public void a(String filePath, String mimeType) throws FileNotFoundException {
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.uploadPath = filePath;
        this.contentType = mimeType;
    }

    public String a(String accessKey, int expireSeconds) {
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + expireSeconds);
        String signature = "";
        o generator = com.a.a.a.b.a_2.tokenGenerator();
        if (generator != null) {
            String token = generator.a("GET", "", "", expires, "", resource());
            signature = token.substring(token.lastIndexOf(':') + 1);
        }
        return url() + "?OSSAccessKeyId=" + encode(accessKey) + "&Expires=" + expires
                + "&Signature=" + encode(signature);
    }

    /** Opens the object (from the range start, if set); the stream is the caller's to close. */
    public InputStream h() throws com.a.a.a.b.b.e {
        HttpURLConnection connection = open("GET", "", null);
        try {
            if (rangeStart > 0) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + (rangeEnd >= 0 ? rangeEnd : ""));
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw failure(connection, status);
            }
            InputStream in = connection.getInputStream();
            String contentRange = connection.getHeaderField("Content-Range");
            long length = connection.getContentLengthLong();
            if (status == 206) {
                length = contentRange != null && contentRange.contains("/")
                        ? Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim())
                        : length + rangeStart;
            } else if (rangeStart > 0) {
                // the server sent the whole object: skip to the asked start
                long skipped = 0;
                while (skipped < rangeStart) {
                    long n = in.skip(rangeStart - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
            }
            meta = new Meta(length);
            return in;
        } catch (IOException io) {
            connection.disconnect();
            throw new com.a.a.a.b.b.e("GET " + key + " failed", null, io);
        }
    }

    public g a(final String filePath, final com.a.a.a.b.a.c callback) {
        final g task = new g();
        task.future = executor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open("GET", "", null);
                    task.connection = connection;
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        throw failure(connection, status);
                    }
                    int total = (int) connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(filePath)) {
                        copy(in, out, total, task, callback, null);
                    }
                    if (task.cancelled) {
                        throw new com.a.a.a.b.b.e("cancelled", null, null);
                    }
                    callback.a(key, filePath);
                } catch (com.a.a.a.b.b.e failed) {
                    callback.a(key, failed);
                } catch (IOException io) {
                    callback.a(key, new com.a.a.a.b.b.e(task.cancelled ? "cancelled" : "GET " + key + " failed", null, io));
                }
            }
        });
        return task;
    }

    public g b(final com.a.a.a.b.a.h callback) {
        final g task = new g();
        task.future = executor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(uploadPath);
                    int total = (int) file.length();
                    String type = contentType != null ? contentType : "application/octet-stream";
                    HttpURLConnection connection = open("PUT", type, "x-oss-object-acl:"
                            + com.a.a.a.b.a_2.accessControl().header + "\n");
                    task.connection = connection;
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(file.length());
                    connection.setRequestProperty("Content-Type", type);
                    connection.setRequestProperty("x-oss-object-acl", com.a.a.a.b.a_2.accessControl().header);
                    try (InputStream in = new FileInputStream(file);
                         OutputStream out = connection.getOutputStream()) {
                        copy(in, out, total, task, null, callback);
                    }
                    if (task.cancelled) {
                        throw new com.a.a.a.b.b.e("cancelled", null, null);
                    }
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        throw failure(connection, status);
                    }
                    connection.disconnect();
                    callback.a(key);
                } catch (com.a.a.a.b.b.e failed) {
                    callback.a(key, failed);
                } catch (IOException io) {
                    callback.a(key, new com.a.a.a.b.b.e(task.cancelled ? "cancelled" : "PUT " + key + " failed", null, io));
                }
            }
        });
        return task;
    }

    private void copy(InputStream in, OutputStream out, int total, g task,
            com.a.a.a.b.a.c downloadCallback, com.a.a.a.b.a.h uploadCallback) throws IOException {
        byte[] buffer = new byte[8192];
        int done = 0;
        int n;
        while (!task.cancelled && (n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            done += n;
            if (downloadCallback != null) {
                downloadCallback.a(key, done, total);
            } else {
                uploadCallback.a(key, done, total);
            }
        }
    }

    private HttpURLConnection open(String verb, String contentType, String ossHeaders) throws com.a.a.a.b.b.e {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
            com.a.a.a.b.b.c config = com.a.a.a.b.a_2.configuration();
            connection.setConnectTimeout(config.connectTimeout());
            connection.setReadTimeout(config.socketTimeout());
            connection.setRequestMethod(verb);
            String date = httpDate();
            connection.setRequestProperty("Date", date);
            o generator = com.a.a.a.b.a_2.tokenGenerator();
            if (generator != null) {
                connection.setRequestProperty("Authorization", generator.a(verb, "", contentType, date,
                        ossHeaders == null ? "" : ossHeaders, resource()));
            }
            com.a.a.a.b.d.a_2.log(verb + " " + url());
            return connection;
        } catch (IOException io) {
            throw new com.a.a.a.b.b.e(verb + " " + key + " failed", null, io);
        }
    }

    private static com.a.a.a.b.b.e failure(HttpURLConnection connection, int status) {
        String body = "";
        try (InputStream err = connection.getErrorStream()) {
            if (err != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = err.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                body = bytes.toString("UTF-8");
            }
        } catch (IOException ignored) {
            // the status alone tells the failure
        }
        connection.disconnect();
        return new com.a.a.a.b.b.e(connection.getRequestMethod() + " failed", new h(status, body), null);
    }

    private String url() {
        return "https://" + bucket.name() + "." + bucket.host() + "/" + key;
    }

    private String resource() {
        return "/" + bucket.name() + "/" + key;
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, com.a.a.a.b.a_2.configuration().maxConcurrentTasks()));
        }
        return executor;
    }
}
