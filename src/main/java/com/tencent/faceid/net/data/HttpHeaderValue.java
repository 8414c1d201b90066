package com.tencent.faceid.net.data;

/**
 * SDK 常用的HTTP 头value 定义
 *
 */
public class HttpHeaderValue {

    /** 用户代理*/
    public static final String FACE_ID_USER_AGENT = "faceid-android-sdk-v1.0";
}
