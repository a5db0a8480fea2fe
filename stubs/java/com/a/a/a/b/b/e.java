/*
 * Stand-in for the object-storage SDK's exception under this short name: a() is the server's
 * response info (null when the request never got an answer). No served twin.
 */
package com.a.a.a.b.b;

public class e extends Exception {
    private final h response;

    public e(String message, h response, Throwable cause) {
        super(response == null ? message : message + " (" + response + ")", cause);
        this.response = response;
    }

    public h a() {
        return response;
    }
}
