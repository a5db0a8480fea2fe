/*
 * Stand-in for the logger that a few classes call under this name. Hands on to log4j.
 */
package org.logging.core;

public class Logger {
    private final org.apache.log4j.Logger logger;

    private Logger(String name) {
        logger = org.apache.log4j.Logger.getLogger(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void debug(Object message) {
        logger.debug(message);
    }

    public void info(Object message) {
        logger.info(message);
    }

    public void error(Object message) {
        logger.error(message);
    }

    public void error(Object message, Throwable t) {
        logger.error(message, t);
    }
}
