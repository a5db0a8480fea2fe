/*
 * Stand-in for the Android log4j configurator, which the app calls under this short name:
 * a(level) sets the root level, a(path) the log file, a() applies it. Hands on to
 * android-logging-log4j's LogConfigurator.
 */
package de.a.a.a.a;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.a.b.j;

public class b_2 {
    private final LogConfigurator configurator = new LogConfigurator();

    public b_2() {
        configurator.setUseFileAppender(false);
    }

    public void a(j level) {
        configurator.setRootLevel(level.toLevel());
    }

    public void a(String fileName) {
        configurator.setFileName(fileName);
        configurator.setUseFileAppender(true);
    }

    public void a() {
        configurator.configure();
    }
}
