package com.tencent.faceid.net.data;

/**
 * HTTP 请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
