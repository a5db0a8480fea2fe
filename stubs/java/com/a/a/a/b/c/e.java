/*
 * Stand-in for the object-storage SDK's bucket under this short name: e(name), a(host) the
 * storage host of this bucket (else the global one). Objects live at
 * https://<bucket>.<host>/<key>. No served twin.
 */
package com.a.a.a.b.c;

public class e {
    private final String name;
    private String host;

    public e(String bucketName) {
        this.name = bucketName;
    }

    public void a(String bucketHost) {
        this.host = bucketHost;
    }

    public String name() {
        return name;
    }

    public String host() {
        return host != null ? host : com.a.a.a.b.a_2.defaultHost();
    }
}
