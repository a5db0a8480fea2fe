/*
 * Stand-in for the logging library's logger, which the app calls under this short name:
 * b(name) gives the logger, a/b/c/d log at debug, info, warn and error (some callers use the
 * plain names debug/info/warn/error). Hands on to log4j.
 */
package org.a.b;

import org.apache.log4j.Logger;

public class l {
    final Logger logger;

    protected l(String name) {
        logger = Logger.getLogger(name);
    }

    public static l b(String name) {
        return new l(name);
    }

    public void a(j level, Object message) {
        logger.log(level.level, message);
    }

    public void a(Object message) {
        logger.debug(message);
    }

    public void a(Object message, Throwable t) {
        logger.debug(message, t);
    }

    public void b(Object message) {
        logger.info(message);
    }

    public void b(Object message, Throwable t) {
        logger.info(message, t);
    }

    public void c(Object message) {
        logger.warn(message);
    }

    public void c(Object message, Throwable t) {
        logger.warn(message, t);
    }

    public void d(Object message) {
        logger.error(message);
    }

    public void d(Object message, Throwable t) {
        logger.error(message, t);
    }

    public void debug(Object message) {
        logger.debug(message);
    }

    public void info(Object message) {
        logger.info(message);
    }

    public void warn(Object message) {
        logger.warn(message);
    }

    public void error(Object message) {
        logger.error(message);
    }

    public void error(Object message, Throwable t) {
        logger.error(message, t);
    }
}
