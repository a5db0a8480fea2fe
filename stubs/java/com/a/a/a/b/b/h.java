/*
 * Stand-in for the object-storage SDK's response info under this short name: d() is the HTTP
 * status of the failed request. No served twin.
 */
package com.a.a.a.b.b;

public class h {
    private final int statusCode;
    private final String body;

    public h(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int d() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "HTTP " + statusCode + (body == null || body.isEmpty() ? "" : ": " + body);
    }
}
