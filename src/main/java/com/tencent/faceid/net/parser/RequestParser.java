/*
 * Contract for turning one typed request into a RequestMessage, which is the URL plus the
 * parameter and header maps to send.
 */
package com.tencent.faceid.net.parser;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.model.FaceIdRequest;
import com.tencent.faceid.net.RequestMessage;

import java.util.Map;

/**
 * 请求信息解析器
 * 作用：用于自定义请求信息的组装
 *
 */
public interface RequestParser<T extends FaceIdRequest> {

    /**
     * Implementations merge the request's fields with the caller's common parameters, and may
     * throw ClientException when a required field is missing.
     */
    RequestMessage parse(T request, Map<String, String> parameters, Map<String, String> headers) throws ClientException;
}
