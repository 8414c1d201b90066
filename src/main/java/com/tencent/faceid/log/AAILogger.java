/*
 * Static pass-throughs to a caller-supplied slf4j Logger at info, warn, debug and error levels.
 */
package com.tencent.faceid.log;

import org.slf4j.Logger;

/**
 * SDK 日志工具，输出到 slf4j
 */
public final class AAILogger {

    private AAILogger() {
    }

    /**
     * Only info forwards arguments, which fill the message's {} placeholders; the other levels log
     * the message as given.
     */
    public static void info(Logger logger, String message, Object... args) {
        logger.info(message, args);
    }

    public static void warn(Logger logger, String message) {
        logger.warn(message);
    }

    public static void debug(Logger logger, String message) {
        logger.debug(message);
    }

    public static void error(Logger logger, String message) {
        logger.error(message);
    }
}
