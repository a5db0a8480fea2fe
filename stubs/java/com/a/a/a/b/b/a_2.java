/*
 * Stand-in for the object-storage SDK's access control list under this short name (the app
 * sets PRIVATE): sent as the x-oss-object-acl header of an upload. No served twin.
 */
package com.a.a.a.b.b;

public enum a_2 {
    PRIVATE("private"),
    PUBLIC_READ("public-read"),
    PUBLIC_READ_WRITE("public-read-write");

    public final String header;

    a_2(String header) {
        this.header = header;
    }
}
