/*
 * Fixed client limits: up to 3 concurrent tasks and HTTP connect, read and write timeouts of 15,
 * 30 and 60 seconds, given in milliseconds through static getters.
 */
package com.tencent.faceid.config;

/**
 * 客户端配置：并发任务数和 HTTP 超时（毫秒）
 */
public final class ClientConfiguration {

    private static final int MAX_TASK_CONCURRENT_NUMBER = 3;
    private static final int HTTP_CONNECT_TIMEOUT = 15 * 1000;
    private static final int HTTP_READ_TIMEOUT = 30 * 1000;
    private static final int HTTP_WRITE_TIMEOUT = 60 * 1000;

    /**
     * Private so the class is used only through its static getters.
     */
    private ClientConfiguration() {
    }

    public static int getMaxTaskConcurrentNumber() {
        return MAX_TASK_CONCURRENT_NUMBER;
    }

    public static int getHttpConnectTimeout() {
        return HTTP_CONNECT_TIMEOUT;
    }

    public static int getHttpReadTimeout() {
        return HTTP_READ_TIMEOUT;
    }

    public static int getHttpWriteTimeout() {
        return HTTP_WRITE_TIMEOUT;
    }
}
