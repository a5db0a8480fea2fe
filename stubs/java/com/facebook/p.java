/*
 * Stand-in for FacebookException under this short name (the error the n callbacks get).
 * Hands on to the FacebookException stand-in.
 */
package com.facebook;

public class p extends FacebookException {
    public p(Throwable cause) {
        super(cause);
    }
}
