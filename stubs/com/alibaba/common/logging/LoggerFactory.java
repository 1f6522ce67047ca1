/*
 * Stand-in for the library class com.alibaba.common.logging.LoggerFactory, which no registry
 * serves. It holds only the member this project calls and hands on to commons-logging.
 */
package com.alibaba.common.logging;

import org.apache.commons.logging.LogFactory;

/**
 * Gives out loggers named after a class.
 */
public class LoggerFactory {

    /**
     * @param clazz the class whose name the logger takes
     * @return a logger that writes through commons-logging
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(LogFactory.getLog(clazz));
    }
}
