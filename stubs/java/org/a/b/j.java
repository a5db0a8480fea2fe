/*
 * Stand-in for the logging library's level class, which the app calls under this short name.
 * Each constant hands on to the matching log4j level.
 */
package org.a.b;

import org.apache.log4j.Level;

public final class j {
    public static final j a = new j(Level.OFF);
    public static final j b = new j(Level.FATAL);
    public static final j c = new j(Level.ERROR);
    public static final j d = new j(Level.WARN);
    public static final j e = new j(Level.INFO);
    public static final j f = new j(Level.DEBUG);
    public static final j g = new j(Level.TRACE);

    final Level level;

    private j(Level level) {
        this.level = level;
    }

    public Level toLevel() {
        return level;
    }
}
