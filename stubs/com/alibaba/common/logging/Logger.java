/*
 * Stand-in for the library class com.alibaba.common.logging.Logger, which no registry serves.
 * It holds only the members this project calls and hands each one on to commons-logging.
 */
package com.alibaba.common.logging;

import org.apache.commons.logging.Log;

/**
 * A logger that writes through a commons-logging <code>Log</code>.
 */
public class Logger {
    private final Log log;

    Logger(Log log) {
        this.log = log;
    }

    /**
     * @return whether debug messages are written
     */
    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    /**
     * @param message the message to write at debug level
     */
    public void debug(Object message) {
        log.debug(message);
    }

    /**
     * @param message the message to write at info level
     */
    public void info(Object message) {
        log.info(message);
    }

    /**
     * @param message the message to write at warn level
     */
    public void warn(Object message) {
        log.warn(message);
    }

    /**
     * @param message the message to write at error level
     * @param cause the failure that goes with it
     */
    public void error(Object message, Throwable cause) {
        log.error(message, cause);
    }
}
