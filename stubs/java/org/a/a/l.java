/*
 * Stand-in for the same logger under a second short name; it is the logger of org.a.b.
 */
package org.a.a;

public class l extends org.a.b.l {
    protected l(String name) {
        super(name);
    }

    public static l b(String name) {
        return new l(name);
    }
}
