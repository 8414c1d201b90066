/*
 * Client error kinds; each carries the English description that ClientException uses as its
 * message.
 */
package com.tencent.faceid.exception;

/**
 * 客户端异常类型
 */
public enum ClientExceptionType {

    REQUEST_PARA_ERROR("request parameter error");

    private final String desc;

    ClientExceptionType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
