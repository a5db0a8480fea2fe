/*
 * create returns a Downloader whose execute turns an Apache HttpRequestBase into an
 * HttpURLConnection call and the reply back into a BasicHttpResponse. Code written against the
 * Apache HTTP types therefore runs over the platform stack. The context only supplies the
 * User-Agent value.
 */
package com.sysalin.core.util;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Makes the download framework's Downloader. It sends the request (method, headers, body and the
 * request's timeouts) through the platform's HttpURLConnection, which takes the JVM's proxy and
 * TLS settings, and hands back the status, headers and body stream as an HttpResponse.
 */
public class DownloaderFactory {

    public static Downloader create(final Context context) {
        return new Downloader() {
            @Override
            public HttpResponse execute(HttpRequestBase request) throws IOException {
                HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
                conn.setRequestMethod(request.getMethod());
                // Both timeouts come from the request's HttpParams; an unset value reads as 0,
                // which HttpURLConnection takes as no timeout.
                conn.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(request.getParams()));
                conn.setReadTimeout(HttpConnectionParams.getSoTimeout(request.getParams()));
                // The package name is set first; addRequestProperty below adds a request's own
                // User-Agent as a further value rather than replacing it.
                conn.setRequestProperty("User-Agent", context.getPackageName());
                for (Header header : request.getAllHeaders()) {
                    conn.addRequestProperty(header.getName(), header.getValue());
                }
                if (request instanceof HttpEntityEnclosingRequest) {
                    HttpEntity body = ((HttpEntityEnclosingRequest) request).getEntity();
                    if (body != null) {
                        // setDoOutput must precede getOutputStream; try-with-resources closes the
                        // stream after writeTo, before the response is read.
                        conn.setDoOutput(true);
                        try (OutputStream out = conn.getOutputStream()) {
                            body.writeTo(out);
                        }
                    }
                }
                // Sends the request if it has not gone out yet and blocks until the status line
                // arrives.
                int code = conn.getResponseCode();
                BasicHttpResponse response = new BasicHttpResponse(
                        new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
                for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                    // The status line appears under a null key and is skipped, as it is already in
                    // the BasicStatusLine.
                    if (field.getKey() != null) {
                        for (String value : field.getValue()) {
                            response.addHeader(field.getKey(), value);
                        }
                    }
                }
                BasicHttpEntity entity = new BasicHttpEntity();
                // For codes 400 and up the body is on getErrorStream, where getInputStream would
                // throw; the stream stays open for the caller to read and close.
                entity.setContent(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                response.setEntity(entity);
                return response;
            }
        };
    }
}
