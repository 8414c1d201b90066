/*
 * Server error kinds, each with a code and an English description for ServerException.
 */
package com.tencent.faceid.exception;

/**
 * 服务端异常类型
 */
public enum ServerExceptionType {

    /**
     * The codes are negative, so they do not collide with the positive HTTP status codes that
     * ServerException also carries in getCode.
     */
    SERVER_CONNECT_FAILED(-100, "server connect failed"),
    HTTP_BODY_PARA_NOT_EXIST(-101, "http body parameter not exist"),
    HTTP_BODY_READ_ERROR(-102, "http body read error");

    private final int code;
    private final String desc;

    ServerExceptionType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
