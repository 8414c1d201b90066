/*
 * Base result holding the server's code and message; subclasses add their own fields and put them
 * before these in toString.
 */
package com.tencent.faceid.model;

/**
 * 结果的基类，带有服务端返回的 code 和 message
 */
public class FaceIdResult {

    /** 返回的错误码，0 为成功*/
    private final int code;

    /** 返回的错误信息*/
    private final String message;

    public FaceIdResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // e.g. code 0 with message "OK" prints "code=0, message=OK".
        return "code=" + code + ", message=" + message;
    }
}
