package com.tencent.faceid.exception;

/**
 * 服务端异常，code 为异常类型的 code 或 HTTP 状态码
 */
public class ServerException extends Exception {

    private final int code;

    public ServerException(ServerExceptionType type) {
        this(type.getCode(), type.getDesc());
    }

    /**
     * @param code    HTTP 状态码
     * @param message HTTP 状态信息
     */
    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
