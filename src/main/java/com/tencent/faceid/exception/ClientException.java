/*
 * Client-side exception whose message is the description of a ClientExceptionType.
 */
package com.tencent.faceid.exception;

/**
 * 客户端异常，请求未发出
 */
public class ClientException extends Exception {

    public ClientException(ClientExceptionType type) {
        super(type.getDesc());
    }
}
